/*
 * Turns a photo of a maze into an AdjacencyMatrix whose cells carry four wall flags. getMazeData
 * loads a frame from a file, URL or RTSP stream and warps it to a 500×500 square using the yellow
 * corner markers. It takes the longest red contour as the cell size, makes an inverted binary
 * image and slides a square window over it, judging walls from four edge strips of each window. A
 * static flag set by the class initializer guards every call, and each stage writes a debug image
 * into the working directory.
 */
package cz.draretia.ImageDetector;

import cz.draretia.ControlSystem.Main;
import cz.draretia.GUI.Frames.ErrorForm;
import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;
import cz.draretia.ImageDetector.Entity.MazeCell;
import cz.draretia.ImageDetector.Entity.PointContour;
import cz.draretia.ImageDetector.Entity.RectangleCorners;
import cz.draretia.ImageDetector.collection.PointContourCollection;
import cz.draretia.ImageDetector.comparator.PointContourComparator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.imgproc.Moments;
import org.opencv.videoio.VideoCapture;

public class MazeDetector {

    /**
     * Ratio of window side to red line length. evaluateWindow also uses it to derive how far each
     * edge strip is inset from the window corners.
     */
    static double epsilon = 1.8;
    /**
     * Target size of the warped maze, also used for the expected-grid estimate.
     */
    static Size cropSize = new Size(500, 500);
    /**
     * Pixels pushed outward from each marker centre before warping. They are subtracted twice from
     * cropSize when estimating the grid.
     */
    static int BORDER_ADD = 20;
    
    /**
     * True only after the native library loaded; while false, getMazeData returns null instead of
     * touching OpenCV.
     */
    static boolean ready = false;
    
    /**
     * Prefix of every debug image name passed to storeImage.
     */
    static String IMAGE_NAME = "file_detect_";
    
    static{ 
        System.out.println("STATIC CALLED");
        try{
            // The native library must be loaded before any Mat is created, which is why this runs
            // in the static initializer. On failure an error window shows the expected path and
            // ready stays false.
            System.load(Main.opencvDll.getAbsolutePath()); 
            ready = true;
        }catch(UnsatisfiedLinkError ule){
            ErrorForm erf = new ErrorForm("Can not open OpenCV DLL file.", "Expected path: "+Main.opencvDll.getAbsolutePath());
            erf.setLocationRelativeTo(null);
            erf.setVisible(true);
        }
    }

    /**
     *
     * @param fileName - webová adresa nebo soubor
     * @param isFile - je to soubor
     * @param isRtsp - je to RTSP
     * @return AdjacencyMatrix obsahující data o celém bludišti
     * @throws IOException - nedá se načíst obrázek
     */
    public static AdjacencyMatrix getMazeData(String fileName, boolean isFile, boolean isRtsp) throws IOException {

        
        // Without the native library no OpenCV call can run, so callers must handle a null result.
        if(!ready){
            return null;
        }
        
          /**
           * Při načtení vstupu do OpenCV se vstup konvertuje z jakéhokoli barevného modelu na BGR
           */
        Mat mazeImage;
        if (isFile) {
            mazeImage = Imgcodecs.imread(fileName);
            // imread gives an empty Mat for a missing or unreadable file.
            if (mazeImage.empty()) {
                throw new IOException("Can not read image " + fileName);
            }
        } else {
            if (!isRtsp) {
                 //načtení z URL
                mazeImage = bufferedImageToMat(getImageFromUrl(fileName));
            } else {
                 //načtení z RTSP
                mazeImage = readImageFromRTSP(fileName);
            }
            // readImageFromRTSP and bufferedImageToMat return null when no frame or image was read,
            // while a URL read can yield an empty Mat, so both cases are checked.
            if (mazeImage == null || mazeImage.empty()) {
                throw new IOException();
            }

             //uložení obrázku z kamery
            storeImage(mazeImage, "camera_image.jpg");
        }

        /**
         * Zjistění, kde se nachází bludiště, výstřižení daného obrázku z celkového vyfoceného
         * Změna perspektivy bludiště, protože je odfoceno kamerou pod nějakým úhlem
         */
        Mat perspective = findCroppedMaze(mazeImage);

        /**
         * Zjistění délky červené čáry => Víme, že porostor mezi dvěma čarama je vždy 1 <=> Velikost čtverce, ze kterých se skládá bludiště
         */
        int redLineSize = getRedLineLength(perspective);
        // Without a red line the window and its step would be 0 and the window loops would not
        // advance.
        if (redLineSize == 0) {
            throw new IOException("No red line found.");
        }

        // Computed in double and truncated. With the usable width 500 − 2·20 = 460 and a red line
        // of 46 px, this gives 10×10. It is only logged; the actual grid comes from the window
        // loop below.
        Dimension dimension = new Dimension((int) ((cropSize.width - (2 * BORDER_ADD)) / redLineSize), (int) ((cropSize.height - (2 * BORDER_ADD)) / redLineSize)) {
            @Override
            public String toString() {
                return "[W: " + width + "|H: " + height + "]";
            }
        };

        System.out.println("Red line length: " + redLineSize);
        System.out.println("Expected size: " + dimension);

        /**
         * Změna barevného modelu
         */
        Mat grayscalePerspective = getGrayImage(perspective);
        /**
         * Transformace daného obrázku na binární
         */
        Mat binaryImage = getBinaryImage(grayscalePerspective);

        // Counts every window and doubles as the cell id, so ids run from 1 in row-major order.
        int cellCount = 0;
        /**
         * Délka a šířka okna - w,h jsou stejné
         */
        int slideWindowCols = (int) (redLineSize * epsilon);
        int slideWindowRows = (int) (redLineSize * epsilon);
        /**
         * Krok posunutí okna
         */
        int stepSize = (int) (redLineSize * 1.15);

        // Keyed by cell id, which is unique because cellCount only increases.
        Map<Integer, MazeCell> mazeCells = new HashMap<>();

        // Both counters are 1-based. After the loops they hold the grid size, since every row uses
        // the same column bounds.
        int cRow = 0, cCol = 0;
        /**
         * Začátek samotného procházení
         */
        for (int row = 0; row <= binaryImage.rows() - slideWindowRows; row = row + stepSize) {
            cCol = 0;
            cRow++;
            for (int col = 0; col <= binaryImage.cols() - slideWindowCols; col = col + stepSize) {
                cCol++;
                cellCount++;

                MazeCell mazeCell = new MazeCell(cellCount, cCol, cRow);

                // submat takes rowStart, rowEnd, colStart, colEnd. The window shares pixel data
                // with binaryImage.
                Mat window = binaryImage.submat(row, row + slideWindowRows, col, col + slideWindowCols);
                evaluateWindow(window, mazeCell);

                // Writes one debug file per cell, so the file count grows with the grid.
                storeImage(window, "Z_file_window_" + cellCount + ".jpg");

                mazeCells.put(mazeCell.getId(), mazeCell);
            }
        }

        System.out.println("Real size: [W: " + cCol + " |H: " + cRow + "]");
        System.out.println("Cells: " + cellCount);

        // Width is the column count and height is the row count, matching the MazeCell column/row
        // coordinates.
        AdjacencyMatrix adjacencyMatrix = new AdjacencyMatrix(cCol, cRow);
        adjacencyMatrix.setCellMap(mazeCells);
        return adjacencyMatrix;
    }

    /**
     * Samotné projíždění jednoho "okna"
     * @param window - okno, které je vstupem do této metody 
     * @param cell - buňka, na kterou ukládáme zdi
     */
    private static void evaluateWindow(Mat window, MazeCell cell) {
        // Each side is judged by a strip a quarter of the window deep, inset by upsized from both
        // ends so corners are not counted twice. For an 82 px window, upsized = (82 − 45)/2 = 18,
        // so the top strip is cols 18–63 by rows 0–19, and the bottom strip is rows 61–81.
        int halfCol = window.cols() / 2;
        int halfRow = window.rows() / 2;

        //Jakou část z celého obrázku z "okna" ponecháme (včetně daného rozsahu)
        int upsized = (window.cols() - (int) (window.cols() / epsilon)) / 2;

        //spočítám na např. horní ČÁST daného okna
        int top = computeWhitePixels(window, upsized, (window.cols() - upsized), 0, (halfRow / 2));
        //spočítám např. na dolní ČÁST daného okna
        int bot = computeWhitePixels(window, upsized, (window.cols() - upsized), (int) (halfRow * 1.5), window.rows());
        //spočítám na např. levou ČÁST daného okna
        int left = computeWhitePixels(window, 0, (halfCol / 2), upsized, (window.rows() - upsized));
        //spočítám na např. pravou ČÁST daného okna
        int right = computeWhitePixels(window, (int) (halfCol * 1.5), window.cols(), upsized, (window.rows() - upsized));

        //průměrný počet bílých pixelů přes všechny ČÁSTI
        int averagePixels = (top + bot + left + right) / 4;

        /**
         * 255 Znázorňuje bílý pixel => nastavím, jestli má daná buňka v daném Směru zeď
         */
        cell.setTopBorder((top > averagePixels));
        // A side is a wall when its strip has more white pixels than the truncated mean of all
        // four. The smallest count is never above that mean, so a cell never gets four walls, and
        // equal counts give none.
        cell.setBotBorder((bot > averagePixels));
        cell.setLeftBorder((left > averagePixels));
        cell.setRightBorder((right > averagePixels));
    }

    /**
     * Spočítám bílé pixely v určité části "okna"
     */
    private static int computeWhitePixels(Mat window, int startCol, int endCol, int startRow, int endRow) {
        // Ranges are half-open, so an empty range returns 0. Any nonzero first channel counts,
        // which in the binary image means 255.
        int whitePixels = 0;
        for (int row = startRow; row < endRow; row++) {
            for (int col = startCol; col < endCol; col++) {
                //první kanál daného pixelu
                if (window.get(row, col)[0] > 0) {
                    whitePixels++;
                }
            }
        }
        return whitePixels;
    }

    /**
     * Vyfiltruje žluté signální body a vrátí jejich kolekci
     *
     */
    private static PointContourCollection getCornerContoursCollection(Mat matrixImage) {
        // Collects every yellow blob larger than 10 px² in the order kept by
        // PointContourComparator; findCorners later sorts them into corners.
        PointContourCollection pointContourCollection = new PointContourCollection(new PointContourComparator());

        Mat hsv = new Mat();
        Mat threshold = new Mat();
        Mat hierarchy = new Mat();
        Mat grayscale = new Mat();

        // change image to grayscale
        Imgproc.cvtColor(matrixImage, grayscale, Imgproc.COLOR_BGR2GRAY);
        // convert color to HSV
        Imgproc.cvtColor(matrixImage, hsv, Imgproc.COLOR_BGR2HSV);
        // pass a filter of color yellow
        Core.inRange(hsv, new Scalar(20, 135, 135), new Scalar(80, 255, 255), threshold);

        // get contours of yellow color
        List<MatOfPoint> contours = new ArrayList<>();
        // RETR_LIST returns all contours flat, outer and inner alike, so a ring-shaped marker may
        // give two contours.
        Imgproc.findContours(threshold, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        for (MatOfPoint contour : contours) {
            Point center = new Point();
            Moments moments = Imgproc.moments(contour);
            // get center
            center.x = (int) (moments.m10 / moments.m00);
            center.y = (int) (moments.m01 / moments.m00);
            double area = Imgproc.contourArea(contour);
            //Zajímají nás jen dostatečně velké body
            if (area > 10) {
                pointContourCollection.add(new PointContour(center, area, contour));
            }
        }
        return pointContourCollection;
    }

    /**
     * Zjistění rohů
     */
    private static Mat findCroppedMaze(Mat originalImage) {
        /**
         * Získání žlutých signálních bodů
         * Kontroluje, jestli objekt je dostatečně velký
         */
        PointContourCollection pointContourCollection = getCornerContoursCollection(originalImage);
        // Each marker centre is pushed BORDER_ADD pixels outward. The four points are mapped, in
        // the order bottom-right, bottom-left, top-left, top-right, onto the matching corners of
        // the output square, so the markers end up about 20 px inside its edges.
        Mat perspective = new Mat();
        /**
         * Hledání nejvíce okrajových bodů v rámci 4 žlutách bodů
         */
        RectangleCorners rectangleCorners = findCorners(pointContourCollection);

        //Vytvoření matice bodů, která obsahuje matici essenciálních bodů - 4 rohy pro danou transformaci
        Mat input = new MatOfPoint2f(
                //Pravý dolní roh
                new org.opencv.core.Point(rectangleCorners.getBotRight().x + BORDER_ADD, rectangleCorners.getBotRight().y + BORDER_ADD),
                //Levý dolní roh
                new org.opencv.core.Point(rectangleCorners.getBotLeft().x - BORDER_ADD, rectangleCorners.getBotLeft().y + BORDER_ADD),
                //Levý horní roh
                new org.opencv.core.Point(rectangleCorners.getTopLeft().x - BORDER_ADD, rectangleCorners.getTopLeft().y - BORDER_ADD),
                //Pravý horní roh
                new org.opencv.core.Point(rectangleCorners.getTopRight().x + BORDER_ADD, rectangleCorners.getTopRight().y - BORDER_ADD));

        //Takhle si mohu "upravit" perspektivu(převrátenost vzhledem k ose X a Y)
        Mat output = new MatOfPoint2f(
                //Dolní pravý roh
                new org.opencv.core.Point(cropSize.width, cropSize.height),
                //Dolní levý roh
                new org.opencv.core.Point(0, cropSize.height),
                //Horní levý roh
                new org.opencv.core.Point(0, 0),
                //Horní pravý roh
                new org.opencv.core.Point(cropSize.width, 0));

        // Odsud získam matici transformující již existující perspektivu na novou
        Mat transform = Imgproc.getPerspectiveTransform(input, output);

        /**
         * warpPerspective vyrobí "pożadovanou" velikost uvádíme hned na druhém místě parametru
         */
        Imgproc.warpPerspective(originalImage, perspective, transform, cropSize);

        // Written only for inspection; the returned Mat is the one used further on.
        storeImage(perspective, "data_cropped_maze.jpg");
        return perspective;
    }

    /**
     * - vemu souřadice bodů a jejich relativní porovnani (vim, ktery je v jaké poloze - HDL, PDL, HPL, PPL)
     */
    private static RectangleCorners findCorners(PointContourCollection pointContourCollection) {
        // Marker centres are split by the midpoint of their bounding box. For centres (100,80),
        // (400,90), (110,390) and (420,400), the midpoint is (260,240), and each centre falls in
        // its own quadrant.
        RectangleCorners rectangleCorners = new RectangleCorners();

        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;

        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (PointContour pointContour : pointContourCollection) {
            int X = pointContour.getCenter().x;
            int Y = pointContour.getCenter().y;
            minX = (X < minX) ? X : minX;
            maxX = (X > maxX) ? X : maxX;

            minY = (Y < minY) ? Y : minY;
            maxY = (Y > maxY) ? Y : maxY;
        }

        Point center = new Point(minX + ((maxX - minX) / 2), minY + ((maxY - minY) / 2));
        rectangleCorners.setCenter(center);

        for (PointContour pointContour : pointContourCollection) {
            Point point = pointContour.getCenter();
            //Levý horní bod
            if ((point.x < center.x) && (point.y < center.y)) {
                rectangleCorners.setTopLeft(point);
            } else if ((point.x < center.x) && (point.y > center.y)) {
                rectangleCorners.setBotLeft(point);
            } else if ((point.x > center.x) && (point.y < center.y)) {
                rectangleCorners.setTopRight(point);
            } else {
                rectangleCorners.setBotRight(point);
            }
        }
        return rectangleCorners;
    }

    /**
     * Získání velikosti čar - konturu
     */
    private static int getRedLineLength(Mat croppedImage) {
        Mat hierarchyRed = new Mat();
        Mat redThreshold = new Mat();
        Mat redHsv = new Mat();

        int result = 0;

        Imgproc.cvtColor(croppedImage, redHsv, Imgproc.COLOR_BGR2HSV);

        Mat lowerBoundThreshold = new Mat();
        Mat topBoundThreshold = new Mat();

        // Red hue wraps around 0 on OpenCV's 0–179 hue scale, so two bands are OR-ed. An upper
        // bound of 256 leaves saturation or value unlimited at the top for 8-bit data.
        Core.inRange(redHsv, new Scalar(0, 50, 170), new Scalar(10, 180, 256), lowerBoundThreshold);
        Core.inRange(redHsv, new Scalar(170, 50, 170), new Scalar(256, 180, 256), topBoundThreshold);
        Core.bitwise_or(lowerBoundThreshold, topBoundThreshold, redThreshold);

        //Najdu kontury červené barvy
        List<MatOfPoint> contoursRed = new ArrayList<>();
        Imgproc.findContours(redThreshold, contoursRed, hierarchyRed, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

        // Keeps the longer side of the largest bounding box among contours over 10 px². The result
        // stays 0 when no red contour qualifies.
        for (MatOfPoint contour : contoursRed) {
            double area = Imgproc.contourArea(contour);
            if (area > 10) {
                // delší strana ohraničujícího obdélníku
                Rect rect = Imgproc.boundingRect(contour);
                int subResult = (rect.height > rect.width) ? rect.height : rect.width;
                if (subResult > result) {
                    result = subResult;
                }
            }
        }

        // A debug overlay of all red contours, small ones included, drawn in green on a copy so
        // the input stays unchanged.
        Mat redContoursImage = croppedImage.clone();
        Imgproc.drawContours(redContoursImage, contoursRed, -1, new Scalar(0, 255, 0), 2);

        storeImage(redThreshold, "data_redtreshold.jpg");
        storeImage(redContoursImage, "data_redcontures.jpg");

        return result;
    }

    private static Mat getGrayImage(Mat coloredImage) {
        Mat grayImage = new Mat();
        Imgproc.cvtColor(coloredImage, grayImage, Imgproc.COLOR_BGR2GRAY);

        storeImage(grayImage, "data_grayconture.jpg");
        return grayImage;
    }

    /**
     * Walls are dark in the photo, so inverting makes them white, which is what evaluateWindow
     * counts. A pixel of exactly 60 also becomes 255.
     */
    private static Mat getBinaryImage(Mat grayscalePerspective) {
        Mat binaryImage = new Mat();
        /**
         * Inverzní binární práh - pixel dostane max hodnotu (255), když je tmavší než práh
         */
        Imgproc.threshold(grayscalePerspective, binaryImage, 60, 255, Imgproc.THRESH_BINARY_INV);

        storeImage(binaryImage, "data_binaryImage.jpg");
        return binaryImage;
    }

    /**
     * A relative name, so files land in the working directory and are overwritten on each run; the
     * success flag from imwrite is ignored.
     */
    private static void storeImage(Mat image, String fileName) {
        Imgcodecs.imwrite(IMAGE_NAME + fileName, image);
    }

    /**
     * new URL throws MalformedURLException for a bad address; ImageIO.read returns null when no
     * reader fits the data.
     */
    private static BufferedImage getImageFromUrl(String url) throws MalformedURLException, IOException {
        URL file = new URL(url);
        return ImageIO.read(file);
    }

    /**
     * Copies raw raster bytes into a 3-channel 8-bit Mat. This assumes a byte-backed raster with
     * three interleaved bytes per pixel, as in TYPE_3BYTE_BGR, whose byte order matches OpenCV's
     * BGR. A null image, which ImageIO gives for data no reader knows, gives null.
     */
    private static Mat bufferedImageToMat(BufferedImage bi) {
        if (bi == null) {
            return null;
        }
        Mat mat = new Mat(bi.getHeight(), bi.getWidth(), CvType.CV_8UC3);
        byte[] data = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
        mat.put(0, 0, data);
        return mat;
    }

    /**
     * Reads only the first frame of the stream, releases the capture, and returns null when the
     * stream does not open or yields no frame.
     */
    private static Mat readImageFromRTSP(String urlAsString) {
        VideoCapture videoCapture = new VideoCapture(urlAsString);
        Mat mat = new Mat();
        if (videoCapture.isOpened()) {
            videoCapture.read(mat);
        }
        videoCapture.release();
        return mat.empty() ? null : mat;
    }
}
