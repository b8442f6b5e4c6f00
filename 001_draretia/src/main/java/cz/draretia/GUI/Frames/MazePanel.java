/*
 * Draws a rectangular maze grid, colours the start, target and planned-path cells, and overlays a
 * rotated robot image, then turns a mouse click into a new target cell. The constructor fills a 10
 * by 6 demonstration maze and path so the panel can paint before real data arrives. setMainForm
 * must still be called before the first paint or click, because painting uses the robot controller
 * and settings, and clicks use the routine form. A click only stores a point; the next paint finds
 * the cell under it, sets the target and asks MainForm to run the selected routine from start to
 * target, and a path comes back later through setPathPlan. startState, targetState and pathCells
 * are shared by painting, click handling and the robot controller.
 */
package cz.draretia.GUI.Frames;

import cz.draretia.ControlSystem.Entity.CellMatrix;
import cz.draretia.ControlSystem.Entity.Settings;
import cz.draretia.ControlSystem.component.RobotController;
import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;
import cz.draretia.ImageDetector.Entity.MazeCell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class MazePanel extends JPanel {

    /**
     * Cell ids of the start and target. Ids run row by row from 1, so 60 is the bottom-right cell
     * of a 10 by 6 grid.
     */
    private int startState = 1;
    private int targetState = 60;
    private AdjacencyMatrix adjacencyMatrix;
    private CellMatrix cellMatrix;
    private Settings settings;
    /**
     * Click waiting to be resolved into a cell by the next paint; null when no click is pending.
     */
    private Point lastClick = null;
    /**
     * Ids of the cells on the planned route, painted in the path colour and handed to the robot
     * controller by runRobot.
     */
    private LinkedList<Integer> pathCells = new LinkedList<>();
    private MainForm mainForm = null;
    private RutineSelectForm rutineSelect = null;
    private RobotController robotController;

    /**
     * Wires the panel to its collaborators; until this runs, paint, the colour getters and click
     * handling would dereference null. It ends by taking the robot's current cell as the start,
     * which also drops the demonstration path and target.
     */
    public void setMainForm(MainForm mainForm, RutineSelectForm rutineSelect, Settings settings, RobotController robotController) {
        this.mainForm = mainForm;
        this.rutineSelect = rutineSelect;
        this.settings = settings;
        this.robotController = robotController;
        recheckRobotPosition();
    }

    public MazePanel() {
        prepareVisualData();
        initComponents();
    }

    /**
     * A null matrix is ignored. Otherwise the controller reloads before the robot's cell
     * is read, so the new start reflects the controller's state after that call, and the old path
     * is cleared because its ids belong to the previous maze.
     */
    public void setAdjacencyMatrix(AdjacencyMatrix adjacencyMatrix) {
        if (adjacencyMatrix != null) {
            robotController.reload();
            this.startState = this.robotController.getRobotPositionCellId();
            this.adjacencyMatrix = adjacencyMatrix;
            this.cellMatrix = new CellMatrix(adjacencyMatrix);
            this.pathCells.clear();
            this.repaint();
            this.mainForm.repaint();
        }
    }

    /**
     * Builds the demonstration maze shown before a real matrix is set. Each id equals col + (row -
     * 1) * 10, e.g. id 11 sits at column 1 row 2, which matches the row-major order in which paint
     * looks cells up. The four booleans are the left, top, right and bottom walls.
     */
    private void prepareVisualData() {
        adjacencyMatrix = new AdjacencyMatrix(10, 6);
        Map<Integer, MazeCell> mazeCells = new HashMap<>();
        mazeCells.put(1, generateCell(1, 1, 1, true, true, false, false));
        mazeCells.put(2, generateCell(2, 2, 1, false, true, true, true));
        mazeCells.put(3, generateCell(3, 3, 1, true, true, false, true));
        mazeCells.put(4, generateCell(4, 4, 1, false, true, false, false));
        mazeCells.put(5, generateCell(5, 5, 1, false, true, true, true));
        mazeCells.put(6, generateCell(6, 6, 1, true, true, false, true));
        mazeCells.put(7, generateCell(7, 7, 1, false, true, false, true));
        mazeCells.put(8, generateCell(8, 8, 1, false, true, false, false));
        mazeCells.put(9, generateCell(9, 9, 1, false, true, false, true));
        mazeCells.put(10, generateCell(10, 10, 1, false, true, true, true));
        mazeCells.put(11, generateCell(11, 1, 2, true, false, false, false));
        mazeCells.put(12, generateCell(12, 2, 2, false, true, false, true));
        mazeCells.put(13, generateCell(13, 3, 2, false, true, false, true));
        mazeCells.put(14, generateCell(14, 4, 2, false, false, false, false));
        mazeCells.put(15, generateCell(15, 5, 2, false, true, false, true));
        mazeCells.put(16, generateCell(16, 6, 2, false, true, false, true));
        mazeCells.put(17, generateCell(17, 7, 2, false, true, false, false));
        mazeCells.put(18, generateCell(18, 8, 2, false, false, false, true));
        mazeCells.put(19, generateCell(19, 9, 2, false, true, true, true));
        mazeCells.put(20, generateCell(20, 10, 2, true, true, true, false));
        mazeCells.put(21, generateCell(21, 1, 3, true, false, true, true));
        mazeCells.put(22, generateCell(22, 2, 3, true, true, false, true));
        mazeCells.put(23, generateCell(23, 3, 3, false, true, false, false));
        mazeCells.put(24, generateCell(24, 4, 3, false, false, true, true));
        mazeCells.put(25, generateCell(25, 5, 3, true, true, false, false));
        mazeCells.put(26, generateCell(26, 6, 3, false, true, false, true));
        mazeCells.put(27, generateCell(27, 7, 3, false, false, false, false));
        mazeCells.put(28, generateCell(28, 8, 3, false, true, false, true));
        mazeCells.put(29, generateCell(29, 9, 3, false, true, false, true));
        mazeCells.put(30, generateCell(30, 10, 3, false, false, true, true));
        mazeCells.put(31, generateCell(31, 1, 4, true, true, false, false));
        mazeCells.put(32, generateCell(32, 2, 4, false, true, false, true));
        mazeCells.put(33, generateCell(33, 3, 4, false, false, true, false));
        mazeCells.put(34, generateCell(34, 4, 4, true, true, false, false));
        mazeCells.put(35, generateCell(35, 5, 4, false, false, true, true));
        mazeCells.put(36, generateCell(36, 6, 4, true, true, false, true));
        mazeCells.put(37, generateCell(37, 7, 4, false, false, false, false));
        mazeCells.put(38, generateCell(38, 8, 4, false, true, false, true));
        mazeCells.put(39, generateCell(39, 9, 4, false, true, false, false));
        mazeCells.put(40, generateCell(40, 10, 4, false, true, true, true));
        mazeCells.put(41, generateCell(41, 1, 5, true, false, false, true));
        mazeCells.put(42, generateCell(42, 2, 5, false, true, true, false));
        mazeCells.put(43, generateCell(43, 3, 5, true, false, false, false));
        mazeCells.put(44, generateCell(44, 4, 5, false, false, false, true));
        mazeCells.put(45, generateCell(45, 5, 5, false, true, false, true));
        mazeCells.put(46, generateCell(46, 6, 5, false, true, false, false));
        mazeCells.put(47, generateCell(47, 7, 5, false, false, false, true));
        mazeCells.put(48, generateCell(48, 8, 5, false, true, false, false));
        mazeCells.put(49, generateCell(49, 9, 5, false, false, false, true));
        mazeCells.put(50, generateCell(50, 10, 5, false, true, true, false));
        mazeCells.put(51, generateCell(51, 1, 6, true, true, false, true));
        mazeCells.put(52, generateCell(52, 2, 6, false, false, true, true));
        mazeCells.put(53, generateCell(53, 3, 6, true, false, false, true));
        mazeCells.put(54, generateCell(54, 4, 6, false, true, true, true));
        mazeCells.put(55, generateCell(55, 5, 6, true, true, false, true));
        mazeCells.put(56, generateCell(56, 6, 6, false, false, true, true));
        mazeCells.put(57, generateCell(57, 7, 6, true, true, false, true));
        mazeCells.put(58, generateCell(58, 8, 6, false, false, false, true));
        mazeCells.put(59, generateCell(59, 9, 6, false, true, true, true));
        mazeCells.put(60, generateCell(60, 10, 6, true, false, true, true));

        adjacencyMatrix.setCellMap(mazeCells);

        // Demonstration route from cell 1 to cell 60, matching the initial start and target.
        pathCells.add(1);
        pathCells.add(11);
        pathCells.add(12);
        pathCells.add(13);
        pathCells.add(14);
        pathCells.add(15);
        pathCells.add(16);
        pathCells.add(17);
        pathCells.add(27);
        pathCells.add(37);
        pathCells.add(47);
        pathCells.add(48);
        pathCells.add(49);
        pathCells.add(50);
        pathCells.add(60);
    }

    private MazeCell generateCell(int id, int col, int row, boolean leftBorder, boolean topBorder, boolean rightBorder, boolean botBorder) {
        MazeCell labCell = new MazeCell(id, col, row);
        labCell.setBotBorder(botBorder);
        labCell.setTopBorder(topBorder);
        labCell.setLeftBorder(leftBorder);
        labCell.setRightBorder(rightBorder);
        return labCell;
    }

    /**
     * The layout only sets a 400 by 300 preferred size; the panel has no child components and
     * draws everything itself in paint.
     */
    private void initComponents() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                formMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Without a routine there is nothing to run, so the click is dropped and an error form is
     * created and positioned over the panel. Otherwise the point is kept and the repaint lets
     * updateTargetCell turn it into a cell.
     */
    private void formMouseClicked(MouseEvent evt) {
        if (rutineSelect.hasRutine()) {
            lastClick = evt.getPoint();
            mainForm.repaint();
            repaint();
        } else {
            ErrorForm errorForm = new ErrorForm();
            errorForm.setLocationRelativeTo(this);
        }

    }

    @Override
    public void paint(Graphics g) {
        // Cell size is recomputed from the current panel size on every paint, so the grid follows
        // resizes.
        int borderSize = 30;
        Point leftTopCorner = new Point(borderSize, borderSize);

        int cellRowCount = this.adjacencyMatrix.getSize().height;
        int cellColCount = this.adjacencyMatrix.getSize().width;
        int cellSize;

        // Grid wider than tall: the cell side is the smaller of width / columns and height / rows,
        // minus 10. A 400 by 300 panel with 10 by 6 cells gives min(40, 50) - 10 = 30, so the grid
        // spans (30,30) to (330,210).
        if (cellColCount > cellRowCount) {
            int maxCellColSize = this.getWidth() / cellColCount;
            int maxCellRowSize = this.getHeight() / cellRowCount;
            int minSize = maxCellColSize < maxCellRowSize ? maxCellColSize : maxCellRowSize;
            cellSize = minSize - (10);
        } else {
            // Otherwise a square of side "smaller panel side minus both borders" is split by the
            // larger grid count and centred horizontally. A 400 by 500 panel with 6 columns and 10
            // rows gives side 340, cell 34 and left edge 200 - 170 = 30.
            int minPanelSize = this.getWidth() < this.getHeight() ? this.getWidth() - (borderSize * 2) : this.getHeight() - (borderSize * 2);
            int maxCellCount = cellColCount < cellRowCount ? cellRowCount : cellColCount;
            cellSize = minPanelSize / maxCellCount;
            leftTopCorner.x = getWidth() / 2 - minPanelSize / 2;
        }
        Point rightBotCorner = new Point(leftTopCorner.x, leftTopCorner.y);
        rightBotCorner.x = cellSize * cellColCount + leftTopCorner.x;
        rightBotCorner.y = cellSize * cellRowCount + leftTopCorner.y;

        // The controller gets the grid dimension and the pixel corners on every paint, so its view
        // of the grid matches what is actually drawn.
        this.robotController.setDimension(new Dimension(cellColCount, cellRowCount));
        this.robotController.setTopLeftCorner(leftTopCorner);
        this.robotController.setBotRightCorner(rightBotCorner);

        g.setColor(Color.black);
        // The counter follows row-major order, so every id from 1 to width * height must be
        // present in the matrix.
        int cell = 0;
        for (int i = 1; i <= cellRowCount; i++) {
            for (int j = 1; j <= cellColCount; j++) {
                cell++;
                MazeCell mazeCell = adjacencyMatrix.getCell(cell);
                drawCell(g, mazeCell, i, j, cellSize, leftTopCorner);
            }
        }

        // The image is read from the classpath on each paint, rotated about its own centre by the
        // controller's angle in degrees, and drawn scaled to one cell at the controller's point.
        // Any failure, such as a missing resource, is printed and the maze stays drawn without the
        // robot.
        try {
            BufferedImage im = ImageIO.read(this.getClass().getClassLoader().getResource("images/robot.png"));
            double angleRequired = Math.toRadians(robotController.getRobotRotation());
            double centerX = im.getWidth() / 2;
            double centerY = im.getHeight() / 2;

            Point robotPosition = robotController.getRobotPositionPoint();
            AffineTransform transform = AffineTransform.getRotateInstance(angleRequired, centerX, centerY);
            AffineTransformOp operator = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
            g.drawImage(operator.filter(im, null), robotPosition.x, robotPosition.y, cellSize, cellSize, this);
        } catch (Exception ex) {
            System.out.println("Get error message: " + ex.getClass().getSimpleName());
            System.out.println(ex.getLocalizedMessage());
        }
        g.setColor(Color.black);
    }

    /**
     * Each colour is built from three settings keys on every call; Color throws
     * IllegalArgumentException when a component lies outside 0 to 255.
     */
    private Color getStartColor() {
        return new Color(
                settings.getIntegerValue("startRed"),
                settings.getIntegerValue("startGreen"),
                settings.getIntegerValue("startBlue")
        );
    }

    private Color getTargetColor() {
        return new Color(
                settings.getIntegerValue("targetRed"),
                settings.getIntegerValue("targetGreen"),
                settings.getIntegerValue("targetBlue")
        );
    }

    private Color getPathColor() {
        return new Color(
                settings.getIntegerValue("pathRed"),
                settings.getIntegerValue("pathGreen"),
                settings.getIntegerValue("pathBlue")
        );
    }

    private Color getBlankColor() {
        return new Color(
                settings.getIntegerValue("blankRed"),
                settings.getIntegerValue("blankGreen"),
                settings.getIntegerValue("blankBlue")
        );
    }

    /**
     * Corners are shifted by one pixel and neighbouring cells share edges. Row 2, column 3, size
     * 30 from corner (30,30) gives topLeft (91,61) and botRight (121,91).
     */
    private void drawCell(Graphics g, MazeCell cell, int row, int col, int cellSize, Point leftTopCorner) {
        Point topLeft = new Point(leftTopCorner.x + cellSize * (col - 1) + 1, leftTopCorner.y + cellSize * (row - 1) + 1);
        Point botLeft = new Point(leftTopCorner.x + cellSize * (col - 1) + 1, leftTopCorner.y + cellSize * row + 1);
        Point topRight = new Point(leftTopCorner.x + cellSize * col + 1, leftTopCorner.y + cellSize * (row - 1) + 1);
        Point botRight = new Point(leftTopCorner.x + cellSize * col + 1, leftTopCorner.y + cellSize * row + 1);

        // Hit testing runs before the fill, so a cell that has just become the target is already
        // painted in the target colour in this same pass.
        updateTargetCell(cell, topLeft, botRight);

        // vykresl pozadi bunky
        if (cell.getId() == startState) {
            g.setColor(getStartColor());
        } else if (cell.getId() == targetState) {
            g.setColor(getTargetColor());
        } else if (pathCells.contains(cell.getId())) {
            g.setColor(getPathColor());
        } else {
            g.setColor(getBlankColor());
        }
        // topRight.y equals topLeft.y, so the fill is a cellSize square.
        g.fillRect(topLeft.x, topLeft.y, botRight.x - topLeft.x, botRight.y - topRight.y);
        g.setColor(Color.black);
        // vykresl horni tlustou cara
        if (cell.hasTopBorder()) {
            g.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y);
            g.drawLine(topLeft.x, topLeft.y + 1, topRight.x, topRight.y + 1);
            g.drawLine(topLeft.x, topLeft.y + 2, topRight.x, topRight.y + 2);
        }
        // vykresl pravou tlustou cacru
        if (cell.hasRightBorder()) {
            g.drawLine(topRight.x, topRight.y, botRight.x, botRight.y);
            g.drawLine(topRight.x - 1, topRight.y, botRight.x - 1, botRight.y);
            g.drawLine(topRight.x - 2, topRight.y, botRight.x - 2, botRight.y);
        }
        // vykresl levou tlustou cacru
        if (cell.hasLeftBorder()) {
            g.drawLine(topLeft.x, topLeft.y, botLeft.x, botLeft.y);
            g.drawLine(topLeft.x + 1, topLeft.y, botLeft.x + 1, botLeft.y);
            g.drawLine(topLeft.x + 2, topLeft.y, botLeft.x + 2, botLeft.y);
        }
        // vykresl dolni tlustou cacru
        if (cell.hasBotBorder()) {
            g.drawLine(botLeft.x, botLeft.y, botRight.x, botRight.y);
            g.drawLine(botLeft.x, botLeft.y - 1, botRight.x, botRight.y - 1);
            g.drawLine(botLeft.x, botLeft.y - 2, botRight.x, botRight.y - 2);
        }
    }

    /**
     * Rectangle.contains includes the left and top edges but not the right and bottom ones, so a
     * point on a shared edge belongs to exactly one cell. Nulling lastClick means each click picks
     * one cell and triggers only one routine call; the path stays empty until a new one is set.
     */
    private void updateTargetCell(MazeCell cell, Point leftTop, Point rightBot) {
        if (lastClick != null) {
            Rectangle rect = new Rectangle(leftTop.x, leftTop.y, rightBot.x - leftTop.x, rightBot.y - leftTop.y);
            if (rect.contains(lastClick)) {
                targetState = cell.getId();
                this.pathCells.clear();
                mainForm.callRutineWithStartAndTarget(this.startState, this.targetState);
                lastClick = null;
                this.repaint();
                mainForm.repaint();
            }
        }
    }

    public AdjacencyMatrix getAdjacencyMatrix() {
        return adjacencyMatrix;
    }

    public CellMatrix getCellMatrix() {
        return cellMatrix;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in the next paint and in
     * runRobot.
     */
    void setPathPlan(LinkedList<Integer> pathplan) {
        this.pathCells = pathplan;
        this.repaint();
    }

    /**
     * Invalidates and repaints both the main form and this panel, so both are laid out and drawn
     * again.
     */
    public void ping() {
        mainForm.invalidate();
        mainForm.repaint();
        invalidate();
        repaint();
    }

    /**
     * Sends the path currently shown on screen and the grid size to the controller.
     */
    void runRobot() {
        robotController.runRobot(pathCells, adjacencyMatrix.getSize());
    }

    /**
     * Target 0 matches no cell, since ids start at 1, so no cell is painted in the target colour
     * until the next click.
     */
    public void recheckRobotPosition() {
        this.startState = this.robotController.getRobotPositionCellId();
        this.targetState = 0;
        this.pathCells.clear();
        this.invalidate();
        this.repaint();
    }

}
