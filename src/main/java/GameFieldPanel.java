/*
 * Board that joins a ball grid and a ball column drawn centred over it, and routes every Board
 * call to one or both of them. Painting, stepping, hidden-ball removal and filling go to both
 * parts. add, drop and the move methods go to the part picked by state, which the move methods
 * change while handing an item from one part to the next. Rows come back as three items: grid,
 * column, grid.
 */
import javax.microedition.lcdui.Graphics;

public class GameFieldPanel extends Board {
    private SolitaireBoard ballGrid = null;
    private Column ballColumn = null;
    private int state = 0; // 0-сетка; 1-колонна; 2-бомба
    
    public GameFieldPanel(int x, int y, int level) {
        super(x, y);
        ballGrid = new SolitaireBoard(x, y, level);
        // Centres the column over the grid: with a grid size of 120 and a tube 20 wide the column
        // starts at x + 50.
        int colx = x + (ballGrid.size() - Beads.images.tube1.getWidth()) / 2;
        ballColumn = new Column(colx, y);
    }
    
    public BeadSprite[] loadRow(int rno) {
        // Only rows 0 to 7 exist; any other number gives null.
        if ((rno >= 0) && (rno < 8)) {
            BeadSprite[] row = new BeadSprite[3];
            BeadSprite[] row1 = ballGrid.loadRow(rno);
            BeadSprite[] row2 = ballColumn.loadRow(rno);
            row[0] = row1[0];
            row[1] = row2[0];
            row[2] = row1[1];
            return row;
        }
        return null;
    }
    
    /**
     * Matches the three entries loadRow returns.
     */
    public int countItems() {
        return 3;
    }
    
    public void removeHidden(int row) {
        ballGrid.removeHidden(row);
        ballColumn.removeHidden(row);
    }
    
    public void step() {
        ballGrid.step();
        ballColumn.step();
    }
    
    public void setWidth(int width) {
        super.setWidth(width);
        int colx = 0;
        // The null checks let this run while the parts are not yet created; without a grid the
        // column's offset stays 0.
        if (ballGrid != null) {
            ballGrid.setWidth(width);
            colx = (ballGrid.size() - Beads.images.tube1.getWidth()) / 2;
        }
        if (ballColumn != null)
            ballColumn.setWidth(colx + width);
    }
    
    public void setHeight(int height) {
        super.setHeight(height);
        if (ballGrid != null)
            ballGrid.setHeight(height);
        if (ballColumn != null)
            ballColumn.setHeight(height);
    }
    
    /**
     * Where the item goes depends on the part last selected by moveLeft, moveRight, enterLeft or
     * enterRight.
     */
    public void add(BeadSprite item) {
        this.current = item;
        switch (state) {
            case 0: // grid
                ballGrid.enterLeft(item);
                break;
                
            case 1: // column
                ballColumn.add(item);
                break;
                
            case 2: // bomb
                ballGrid.enterRight(item);
                break;

            default:
            	// Invalid state
            	break;
        }
    }
    
    public void enterLeft(BeadSprite item) {
        this.current = item;
        state = 0; // grid
        ballGrid.enterLeft(item);
    }

    public void enterRight(BeadSprite item) {
        this.current = item;
        state = 2; // bomb
        ballGrid.enterRight(item);
    }

    /**
     * moveLeft and moveRight step the state round grid, column, bomb; only the step that lands on
     * the current part returns an item, the others move state and return null.
     */
    public BeadSprite moveLeft() {
        if (state == 0) { // last=grid
            this.current = null;
            return ballGrid.moveLeft();
        }
        else if (state == 1) { // last=col
            state = 0; // grid
            // The item leaving the column enters the grid from the left, so the next moveLeft
            // works on the grid.
            ballGrid.enterLeft(ballColumn.moveLeft());
            return null;
        }
        else if (state == 2) { // last=bomb
            state = 1; // col
            // The item leaving the grid on its right side enters the column.
            ballColumn.enterLeft(ballGrid.moveRight());
            return null;
        }
        return null;
    }
    
    public BeadSprite moveRight() {
        if (state == 2) { // last=bomb
            this.current = null;
            return ballGrid.moveRight();
        }
        else if (state == 1) { // last=col
            state = 2; // bomb
            // The column's item enters the grid from the right, matching the bomb state.
            ballGrid.enterRight(ballColumn.moveRight());
            return null;
        }
        else if (state == 0) { // last=grid
            state = 1; // col
            // The grid's left item moves into the column.
            ballColumn.enterRight(ballGrid.moveLeft());
            return null;
        }
        return null;
    }
    
    public int size() {
        return ballGrid.size();
    }
    
    public void paint(Graphics g) {
        ballGrid.paint(g);
        ballColumn.paint(g);
    }

    public boolean drop() {
        // Состояние завершения берётся у активной части панели
        if ((state == 0) || (state == 2))
            return ballGrid.drop();
        else if (state == 1)
            return ballColumn.drop();
        // An unknown state reports false.
        return false;
    }
    
    public void fill() {
        // Both parts are filled eight times per call.
        for (int i = 0; i < 8; i++) {
            ballGrid.fill();
            ballColumn.fill();
        }
    }

	public void setupLevel(int n) {
	}
}
