/*
 * Undecorated, always-on-top window that lists RutineSocket entries in a combo box so the user can
 * pick one; both buttons only hide the window. Other code replaces the list through setClientList
 * and reads hasRutine and getRutine to learn whether a routine exists and which one is chosen;
 * MazePanel, for instance, ignores clicks while hasRutine is false. A selection survives list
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
    private JButton cancelButton;
    private JButton selectButton;
    private JLabel titleLabel;

    public RutineSelectForm() {
        initComponents();
        // An undecorated frame has no window border, so a 3-pixel black matte outlines it instead.
        this.getRootPane().setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.BLACK));
    }

    private void initComponents() {
        clientList = new JComboBox<>();
        titleLabel = new JLabel();
        cancelButton = new JButton();
        selectButton = new JButton();

        setTitle("Select routine");
        // setUndecorated must be called before the frame becomes displayable, which holds here
        // because pack runs only at the end of this method.
        setAlwaysOnTop(true);
        setUndecorated(true);
        setResizable(false);

        clientList.setFont(new Font("Tahoma", Font.BOLD, 36));

        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 36));
        titleLabel.setText("Please select routine");

        cancelButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/images/cancel.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        selectButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        selectButton.setIcon(new ImageIcon(getClass().getResource("/images/success.png"))); // NOI18N
        selectButton.setText("Select");
        selectButton.setHorizontalTextPosition(SwingConstants.CENTER);
        selectButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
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
                        .addComponent(cancelButton)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(clientList, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 99, Short.MAX_VALUE)
                                        .addComponent(titleLabel)
                                        .addGap(97, 97, 97)))
                        .addComponent(selectButton)
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(cancelButton)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(titleLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(clientList, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                                .addComponent(selectButton))
                        .addContainerGap(21, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Neither button clears the selection, so getRutine still returns whatever the combo box shows
     * after the window is hidden.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private void selectButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * An empty list hides the window but is still installed, leaving the combo box empty so
     * hasRutine turns false.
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
            if (this.hasRutine()) {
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
    public boolean hasRutine() {
        return clientList.getItemCount() > 0;
    }

    /**
     * Returns null when the combo box is empty.
     */
    public RutineSocket getRutine() {
        return this.getSelectedClientSocket();
    }
}
