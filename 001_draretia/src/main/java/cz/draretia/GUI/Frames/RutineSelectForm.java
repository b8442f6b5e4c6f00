/*
 * Undecorated, always-on-top window that lists RutineSocket entries in a combo box so the user can
 * pick one; both buttons only hide the window. Other code replaces the list through setClientList
 * and reads hasRuntine and getRutine to learn whether a routine exists and which one is chosen;
 * MazePanel, for instance, ignores clicks while hasRuntine is false. A selection survives list
 * refreshes when the same socket is still offered.
 */
package cz.draretia.GUI.Frames;

import cz.draretia.ControlSystem.Entity.RutineSocket;
import cz.draretia.ControlSystem.interfaces.ISocketChangeCallback;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class RutineSelectForm extends JFrame implements ISocketChangeCallback {

    private JComboBox<RutineSocket> clientList;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;

    public RutineSelectForm() {
        initComponents();
        // An undecorated frame has no window border, so a 3-pixel black matte outlines it instead.
        this.getRootPane().setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.BLACK));
    }

    private void initComponents() {
        clientList = new JComboBox<>();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setTitle("Select routine");
        // setUndecorated must be called before the frame becomes displayable, which holds here
        // because pack runs only at the end of this method.
        setAlwaysOnTop(true);
        setUndecorated(true);
        setResizable(false);

        // Style 1 is Font.BOLD.
        clientList.setFont(new Font("Tahoma", 1, 36));

        jLabel1.setFont(new Font("Tahoma", 1, 36));
        jLabel1.setText("Please select routine");

        jButton1.setFont(new Font("Tahoma", 1, 11));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/images/cancel.png"))); // NOI18N
        jButton1.setText("Cancel");
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Tahoma", 1, 11));
        jButton2.setIcon(new ImageIcon(getClass().getResource("/images/success.png"))); // NOI18N
        jButton2.setText("Select");
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Cancel sits on the left and Select on the right, with the label above a stretching combo
        // box fixed at 102 pixels tall.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jButton1)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(clientList, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 99, Short.MAX_VALUE)
                                        .addComponent(jLabel1)
                                        .addGap(97, 97, 97)))
                        .addComponent(jButton2)
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jButton1)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(clientList, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jButton2))
                        .addContainerGap(21, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Neither button clears the selection, so getRutine still returns whatever the combo box shows
     * after the window is hidden.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * An empty list hides the window but is still installed, leaving the combo box empty so
     * hasRuntine turns false.
     */
    @Override
    public void setClientList(List<RutineSocket> clientArray) {
        if (clientArray.isEmpty()) {
            setVisible(false);
        }
        // Read before setModel, because the new model replaces the old selection.
        RutineSocket selectedObject = this.getSelectedClientSocket();
        DefaultComboBoxModel<RutineSocket> defaultComboBoxModel = new DefaultComboBoxModel<>();

        for (RutineSocket clientSocket : clientArray) {
            defaultComboBoxModel.addElement(clientSocket);
        }
        clientList.setModel(defaultComboBoxModel);
        // With no earlier choice the first entry is selected when one exists; otherwise the combo
        // box is left empty.
        if (selectedObject == null) {
            if (this.hasRuntine()) {
                this.clientList.setSelectedIndex(0);
            } else {
                clientList.removeAllItems();
            }
        } else {
            // The earlier choice is selected again, which depends on RutineSocket equality to find
            // it in the new list.
            clientList.setSelectedItem(selectedObject);
        }
    }

    private RutineSocket getSelectedClientSocket() {
        return (RutineSocket) clientList.getSelectedItem();
    }

    /**
     * True whenever the list has entries, whether or not one is selected.
     */
    public boolean hasRuntine() {
        return clientList.getItemCount() > 0;
    }

    /**
     * Returns null when the combo box is empty.
     */
    public RutineSocket getRutine() {
        return this.getSelectedClientSocket();
    }
}
