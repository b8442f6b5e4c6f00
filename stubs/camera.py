#!/usr/bin/env python3
"""Stand-in for the IP camera (a device this machine lacks); not the camera's own software.

Serves one JPEG file on 127.0.0.1 as the camera does: the snapshot over HTTP at
http://127.0.0.1:8080/cgi/jpg/image.cgi and an RTSP stream at rtsp://127.0.0.1:8554/play1.sdp,
the addresses that stubs/settings.ini names. The stream comes from Debian's GStreamer RTSP server
(python3-gi, gir1.2-gst-rtsp-server-1.0, gstreamer1.0-plugins-good).

Usage: python3 stubs/camera.py IMAGE.jpg
"""
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import gi

gi.require_version("Gst", "1.0")
gi.require_version("GstRtspServer", "1.0")
from gi.repository import GLib, Gst, GstRtspServer  # noqa: E402

HOST = "127.0.0.1"


def serve_snapshot(image):
    class Snapshot(BaseHTTPRequestHandler):
        def do_GET(self):
            if self.path != "/cgi/jpg/image.cgi":
                self.send_error(404)
                return
            with open(image, "rb") as f:
                data = f.read()
            self.send_response(200)
            self.send_header("Content-Type", "image/jpeg")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

    server = ThreadingHTTPServer((HOST, 8080), Snapshot)
    threading.Thread(target=server.serve_forever, daemon=True).start()


def serve_stream(image):
    server = GstRtspServer.RTSPServer()
    server.set_address(HOST)
    server.set_service("8554")
    factory = GstRtspServer.RTSPMediaFactory()
    factory.set_launch('( multifilesrc location="%s" loop=true caps=image/jpeg,framerate=5/1 '
                       '! jpegdec ! videoconvert ! jpegenc ! rtpjpegpay name=pay0 )' % image)
    factory.set_shared(True)
    server.get_mount_points().add_factory("/play1.sdp", factory)
    server.attach(None)


def main():
    image = sys.argv[1]
    Gst.init(None)
    serve_snapshot(image)
    serve_stream(image)
    print("Camera stand-in serving %s on %s" % (image, HOST), flush=True)
    GLib.MainLoop().run()


if __name__ == "__main__":
    main()
