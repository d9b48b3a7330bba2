/*
 * Runs a two-column bead board. enterLeft, enterRight or add puts a falling piece over one column,
 * and moveLeft and moveRight either switch its column or hand it back. drop sends the piece in one
 * of three ways: onto the column, into a match with the top bead (or with the free cell under an
 * empty column), or, for kind 8, into the column while detaching up to two top beads. step runs
 * once per frame: it advances every sprite, applies landed matches, discards landed kind-8 pieces,
 * and then lets rebalance move beads between the columns and the three free cells once nothing
 * moves. removeHidden closes gaps left by invisible beads and may merge the beads that become
 * adjacent. Every position is an offset added to the inherited width and height fields, so
 * changing those needs a relayout, as setWidth and setHeight do.
 */
import javax.microedition.lcdui.Graphics;

public class SolitaireBoard extends Board{
    /**
     * Left column with slot 0 at the bottom. Only the first leftCount entries are stepped, painted
     * and laid out.
     */
    private BeadSprite[] leftStack = null;
    /**
     * Live beads in leftStack. drop keeps it at 9 or less, and a kind-8 drop lowers it by up to 2.
     */
    private int leftCount = 0;
    /**
     * Right column, indexed like leftStack and read only up to rightCount.
     */
    private BeadSprite[] rightStack = null;
    private int rightCount = 0;

    /**
     * Three cells below the tubes. Index 0 sits under the left column, index 2 under the right,
     * and index 1 between them, 7 pixels lower. An empty column matches against the cell on its
     * own side.
     */
    private BeadSprite[] freeCells = null;
    /**
     * A dropped piece that matched. While it moves, step and paint handle it here. Once it stops,
     * step calls hit on matchedBead with this piece's multiplier, and the piece itself never joins
     * a column.
     */
    private BeadSprite pendingMatch = null;
    /**
     * Target of pendingMatch: either the top bead of the active column or the free cell on that
     * side.
     */
    private BeadSprite matchedBead = null;
    /**
     * Kind-8 piece in flight. While it is non-null, hasMovingBeads reports movement, which holds
     * off rebalance.
     */
    private BeadSprite incoming = null;
    /**
     * Beads detached from the top of a column by a kind-8 drop. They are only stepped and painted,
     * and are dropped when incoming lands.
     */
    private BeadSprite outgoingA = null;
    private BeadSprite outgoingB = null;

    /**
     * 0 selects the left column and 1 the right. add and drop act only on these two values.
     */
    private int activeSide = 0;
    /**
     * A piece of this kind freezes the top bead of the column it hovers over. drop tests the
     * literal 8 instead of this field.
     */
    private int bombKind = 8;
    /**
     * Cleared whenever a bead lands in a column. While it is false, rebalance checks the counts on
     * each step once nothing moves. This class only ever sets it to false.
     */
    private boolean settled = true;

    public SolitaireBoard(int x,int y, int level){
	super(x,y);
	
	// Nine slots, while drop refuses new pieces once both stacks hold 8 or more.
	leftStack = new BeadSprite[9];
	rightStack = new BeadSprite[9];
	
	for (int i = 0; i < 9;i++){
	    leftStack[i] = rightStack[i] = null;
	}

	// The free-cell offsets 6, 25 and 42 across, below the seven tube rows, are repeated in
	// layoutFreeCells, removeHidden and setupLevel, so change them together.
	freeCells = new BeadSprite[3];       		
	freeCells[0] = new BeadSprite(6 + x, 18 + y + Beads.images.tube1.getHeight() * 7, level + 3, true);
	freeCells[1] = new BeadSprite(25 + x, 25 + y + Beads.images.tube1.getHeight() * 7, level + 3, true);
	freeCells[2] = new BeadSprite(42 + x, 18 + y + Beads.images.tube1.getHeight() * 7, level + 3, true);
    }

    
    /**
     * Per-frame tick. It advances every animation, then finishes any landed merge or clear, then
     * rebalances the stacks. Rebalancing comes last because rebalance waits until nothing is
     * moving.
     */
    public void step(){
	if (current != null){
	    current.step();
	}
	
	for (int i = 0; i < freeCells.length; i++){
	    if (freeCells[i] != null)
		freeCells[i].step();
	}


	for (int i = 0; i < leftCount;i++){
	    leftStack[i].step();
	}

	for (int i = 0; i < rightCount;i++){
	    rightStack[i].step();
	}
	
	// The matched piece only moves until it stops. The hit and the clearing both happen on the
	// frame it stops.
	if (pendingMatch != null){
	    if (!pendingMatch.isMoving()){
		matchedBead.hit(pendingMatch.getMultiplier());
		matchedBead = null;
		pendingMatch = null;
	    } else {
		pendingMatch.step();
	    }
	}
	
	// A landed kind-8 piece is discarded together with both detached beads. Clearing settled makes
	// rebalance look at the reduced count.
	if (incoming != null){
	    if (!incoming.isMoving()){
		settled = false;
		incoming = null;
		outgoingA = null;
		outgoingB = null;
	    } else {
		incoming.step();
	    }
	}

	if (outgoingA != null){
	    outgoingA.step();
	}
	if (outgoingB != null){
	    outgoingB.step();
	}
	
	// Runs after the steps above, so animations that ended this frame no longer block it through
	// hasMovingBeads.
	rebalance();
    }

    public void setWidth(int width){
	// Positions depend on width and height, so all stack beads and free cells snap to their new
	// places without animation. The falling piece is not moved.
	super.setWidth(width);
	layoutStack(rightStack, false);
	layoutStack(leftStack, false);
	layoutFreeCells(false);
    }
    public void setHeight(int height){
	super.setHeight(height);
	layoutStack(rightStack, false);
	layoutStack(leftStack, false);
	layoutFreeCells(false);	
    }

    /**
     * Puts the falling piece above the active side's column, at the glyph height above the board's
     * y. For a kind equal to bombKind, the top bead of that side is frozen while the piece
     * hovers.
     */
    public void add(BeadSprite current){
	this.current = current;
	
	if (current != null){
	    // For a piece of bombKind, the freeze happens only after the piece is placed over the
	    // active column.
	    if (activeSide == 0){
		current.moveTo(width + stackX(0),
			       height - Beads.images.ballSprites[0][0].getHeight(),
			       1);
		if (current.kind == bombKind){
		    if (leftCount > 0){
			leftStack[leftCount - 1].freeze();
		    }
		}
	    } else if (activeSide == 1){
		current.moveTo(width + stackX(1),
			       height - Beads.images.ballSprites[0][0].getHeight(),
			       1);
		if (current.kind == bombKind){
		    if (rightCount > 0){
			rightStack[rightCount - 1].freeze();
		    }
		}
	    } 
	}
    }
    
    /**
     * Unlike add, this selects the left column itself. It freezes the left top bead before moving
     * the piece.
     */
    public void enterLeft(BeadSprite current){
	this.current = current;

	activeSide = 0;
	if (current != null){
	    if (current.kind == bombKind){
		if (leftCount > 0){
		    leftStack[leftCount - 1].freeze();
		}
	    }
	    
	    current.moveTo(width + stackX(0),
			   height - Beads.images.ballSprites[0][0].getHeight(),
			   1);
	}
    }
    
    /**
     * Mirrors enterLeft: it selects the right column and freezes that column's top bead for a
     * piece of bombKind.
     */
    public void enterRight(BeadSprite current){
	this.current = current;
	
	activeSide = 1;
	if (current != null){
	    if (current.kind == bombKind){
		if (rightCount > 0){
		    rightStack[rightCount -1].freeze();
		}
	    }
	    
	    current.moveTo(width + stackX(1),
			   height - Beads.images.ballSprites[0][0].getHeight(),
			   1);
		
	}
    }

    /**
     * Two roles. If the piece already hovers over the left column, it is returned and removed from
     * the board, undoing the freeze. Otherwise it moves over the left column, the freeze passes
     * from the right top bead to the left one, and null is returned.
     */
    public BeadSprite moveLeft(){
	if (current == null){
	    return null;
	}
	
	if (activeSide == 0){
	    BeadSprite card = current;

	    if (current.kind == bombKind){
		if (leftCount > 0){
		    leftStack[leftCount -1].unfreeze();
		}
	    }
	    current = null;
	    return card;
	} else {
	    activeSide = 0;
	    
	    if (current != null){
		if (current.kind == bombKind){
		    if (leftCount > 0){
			leftStack[leftCount - 1].freeze();
		    }
		    if (rightCount > 0){
			rightStack[rightCount - 1].unfreeze();
		    }
		}
	    
		current.moveTo(width + stackX(0),
			       height - Beads.images.ballSprites[0][0].getHeight(),
			       1);
	    }
	}
	
	return null;
    }

    /**
     * Mirrors moveLeft() for the right side. It returns the piece only when it is already on the
     * right.
     */
    public BeadSprite moveRight(){
	if (current == null){
	    return null;
	}

	if (activeSide == 1){
	    BeadSprite card = current;

	    if (current.kind == bombKind){
		if (rightCount > 0){
		    rightStack[rightCount - 1].unfreeze();
		}
	    }
	    current = null;
	    return card;
	} else {
	    activeSide = 1;
	
	    // The freeze moves to the right top bead before the piece itself is moved.
	    if (current.kind == bombKind){
		if (rightCount > 0){
		    rightStack[rightCount - 1].freeze();
		}		
		if (leftCount > 0){
		    leftStack[leftCount - 1].unfreeze();
		}
	    }
	    
	    if (current != null){
		current.moveTo(width + stackX(1),
			       height - Beads.images.ballSprites[0][0].getHeight(),
			       1);
	    
	    }
	    return null;
	}
    }

    /**
     * Width of the base image, which spans both tubes. paint uses it to right-align the right
     * wall. It is 0 until the image is loaded.
     */
    public int size(){
	if (Beads.images.tube3 != null){
	    return Beads.images.tube3.getWidth();
	} else {
	    return 0;
	}
    }

    /**
     * Drawing order decides what overlaps. The falling piece comes first, then the walls and base,
     * then the column beads and free cells, and last the matched and kind-8 beads, so they end up
     * on top.
     */
    public void paint(Graphics g){
	if (current != null){
	    current.paint(g);
	}

	if (Beads.images.tube1 != null){
	    // Seven wall rows per side. Left walls anchor at the board's left edge, and right walls
	    // are right-anchored at width + size() so they meet the base's right edge.
	    for (int i = 0; i < 7;i++){
		g.drawImage(Beads.images.tube1,
			    width,
			    height + i * Beads.images.tube1.getHeight(),
			    g.LEFT | g.TOP);
		    
		g.drawImage(Beads.images.tube1,
			    width + size(),
			    height + i * Beads.images.tube1.getHeight(),
			    g.RIGHT | g.TOP);
	    }
		    
	}
	    

	// The base sits directly under the seventh wall row, the same y that free cells are offset
	// from.
	g.drawImage(Beads.images.tube3,
		    width,
		    height + Beads.images.tube1.getHeight() * 7,
		    g.LEFT | g.TOP);

	for (int i = 0; i < leftCount;i++){
	    leftStack[i].paint(g);
	}
	for (int i = 0; i < rightCount;i++){
	    rightStack[i].paint(g);
	}



	for (int i = 0; i < freeCells.length; i++){
	    if (freeCells[i] != null)
		freeCells[i].paint(g);
	    
	}

	if (pendingMatch != null){
	    pendingMatch.paint(g);
	}
	if (incoming != null){
	    incoming.paint(g);
	}

	if (outgoingA != null){
	    outgoingA.paint(g);
	}

	if (outgoingB != null){
	    outgoingB.paint(g);
	}
    }

    /**
     * Returns true when the piece was placed or consumed, and also when there is no piece. It
     * returns false when nothing can be done: both columns hold 8 or more, the column already
     * holds 9, or the kind is outside 0 to 8 and 20.
     */
    public boolean drop(){
	if (current == null){
	    return true;
	}
	if (activeSide == 0){
	    // Kinds 0 to 7 and 20 can match. Two beads match when their kinds are equal and their
	    // states are both at most 2 or both above 2. For example, states 1 and 2 match, but 2 and
	    // 3 do not.
	    if (current.getKind() <= 7 || current.getKind() == 20){
		// With the left column empty, the piece is tested against freeCells[0]. On a match it
		// flies to the bottom row, row 7, instead of joining the column.
		if (leftCount == 0 && (((current.state <= 2) && (freeCells[0].state <= 2)) ||
				       ((current.state > 2) && freeCells[0].state > 2)) && 
		    (current.getKind() == freeCells[0].getKind())){
		    pendingMatch = current;
		    matchedBead = freeCells[0];
		    current = null;

		    int targetX = stackX(0);
		    int targetY = 7 * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
		    pendingMatch.moveTo(width + targetX, height + targetY, 8);
	    
		    return true;
		} else 	if (((leftCount > 0) && ((((leftStack[leftCount -1].state <= 2) && 
							   (current.state <= 2)) ||
						  (leftStack[leftCount - 1].state > 2) && (current.state > 2)) && 
						 (current.getKind() == leftStack[leftCount - 1].getKind())))){
		    pendingMatch = current;
		    matchedBead = leftStack[leftCount -1];
		    current = null;

		    int targetX = stackX(0);
		    int targetY = (8 - leftCount) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
		    pendingMatch.moveTo(width + targetX, height + targetY, 8 - leftCount + 1);
	    
		    return true;
		} else if (leftCount >= 8 && rightCount >= 8){
		    return false;
		} else {
		    // The count rises first so the row 8 - leftCount equals layoutStack's row for slot
		    // leftCount - 1; the first bead gets row 7. If the column already held 9, the guard
		    // undoes the increment.
		    leftCount++;
		    if (leftCount > 9){
			leftCount--;
			return false;
		    }

		    int targetX = stackX(0);
		    int targetY = (8 - leftCount) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
		    current.moveTo(width + targetX, height + targetY, 8 - leftCount + 2);
		    leftStack[leftCount - 1] = current;

		    current = null;
		    // Once this bead lands, rebalance may compare the two counts.
		    settled = false;
		    return true;
		}
	    } else if (current.getKind() == 8){
		
		// With an empty column, the kind-8 piece only travels to the bottom row and is discarded
		// when it lands.
		if (leftCount == 0){
		    incoming = current;
		    current = null;

		    int targetX = stackX(0);
		    int targetY = 7 * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.bombSprite.getHeight()) / 2;

		    incoming.moveTo(width + targetX, height + targetY, 8);
		    return true;
		} else if (leftCount > 0){
		    incoming = current;

		    // Up to two top beads are detached from the stack into the extra slots. step()
		    // discards them when the kind-8 piece finishes moving.
		    if (leftCount > 1){
                        outgoingA = leftStack[leftCount - 1];
                        leftStack[leftCount - 1] = null;
			outgoingB = leftStack[leftCount - 2];
			leftStack[leftCount - 2] = null;
		    } else {
			outgoingA = leftStack[leftCount - 1];
			leftStack[leftCount - 1] = null;
		    }
		    current = null;

		    int targetX = stackX(0);
		    // The target is the row of the current top bead, computed before the count drops. The
		    // count then falls by one or two, for example from 5 to 3, matching the beads moved to
		    // outgoingA and outgoingB.
		    int targetY = (8 - leftCount) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.bombSprite.getHeight()) / 2;
		    incoming.moveTo(width + targetX,
					  height + targetY,
					  8 - leftCount + 1);
		    leftCount--;
		    if ( leftCount > 0){
                        leftCount--;
		    }

		    return true;
		}
	    }
	} else if (activeSide == 1){
	    // The right side differs here. While freeCells[2] is empty, such a piece is stacked
	    // without any match test or check for full columns.
	    if (current.getKind() <= 7 || current.getKind() == 20){
		if (freeCells[2] == null ){
		    rightCount++;
		    if (rightCount > 9){
			rightCount--;
			return false;
		    }

		    int targetX = stackX(1);
		    int targetY = (8 - rightCount) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
		    current.moveTo(width + targetX, height + targetY, 8 - rightCount + 2 );
		    rightStack[rightCount - 1] = current;
		    current = null;
		    settled = false;
		    return true;
	   
		} else if ((rightCount == 0) && ((((freeCells[2].state <= 2) && 
						   (current.state <= 2)) ||
						  (freeCells[2].state > 2) && current.state > 2) && 
						 (current.getKind() == freeCells[2].getKind()))){
		    pendingMatch = current;
		    matchedBead = freeCells[2];
		    current = null;

		    int targetX = stackX(1);
		    int targetY = (7) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
		    pendingMatch.moveTo(width + targetX, height + targetY, 8);
	    
		    return true;
		} else if ((rightCount > 0) && ((current.getKind() == rightStack[rightCount - 1].getKind()) && 
						((current.state <= 2 && rightStack[rightCount - 1].state <= 2) ||
						 (current.state > 2 && rightStack[rightCount - 1].state > 2)))){
		    pendingMatch = current;
		    matchedBead = rightStack[rightCount -1];
		    current = null;

		    int targetX = stackX(1);
		    int targetY = (8 - rightCount) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
		    pendingMatch.moveTo(width + targetX, height + targetY, 8 - rightCount + 1);
	    
		    return true;
		} else if (rightCount >= 8 && leftCount >= 8){
		    return false;
		} else {
		    rightCount++;
		    if (rightCount > 9){
			rightCount--;
			return false;
		    }

		    int targetX = stackX(1);
		    int targetY = (8 - rightCount) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
		    current.moveTo(width + targetX, height + targetY, 8 - rightCount + 2);
		    rightStack[rightCount - 1] = current;

		    current = null;
		    settled = false;
		    return true;
		}	
	    } else if (current.getKind() == 8){
		
		// Kind-8 handling mirrors the left side, with the detached beads taken from the right
		// column.
		if (rightCount == 0){
		    incoming = current;
		    current = null;

		    int targetX = stackX(1);
		    int targetY = (7) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.bombSprite.getHeight()) / 2;

		    incoming.moveTo(width + targetX, height + targetY, 8);
		    return true;
		} else if (rightCount > 0){
		    incoming = current;

		    if (rightCount > 1){
                        outgoingA = rightStack[rightCount - 1];
                        rightStack[rightCount - 1] = null;
			outgoingB = rightStack[rightCount - 2];
			rightStack[rightCount - 2] = null;
		    } else {
			outgoingA = rightStack[rightCount - 1];
			rightStack[rightCount - 1] = null;
		    }
		    current = null;

		    int targetX = stackX(1);
		    int targetY = (8 - rightCount) * Beads.images.tube1.getHeight() +
			(Beads.images.tube1.getHeight() - Beads.images.bombSprite.getHeight()) / 2;
		    incoming.moveTo(width + targetX,
					  height + targetY,
					  8 - rightCount + 1);
		    rightCount--;
		    if (rightCount > 0){
			rightCount--;
		    }

		    return true;
		}
	    }
	}

	return false;
    }


    /**
     * True while any column bead or free cell animates, and whenever a kind-8 piece is in flight,
     * whatever its motion. The falling piece, a pending match and detached beads are not counted.
     */
    public boolean hasMovingBeads(){
        for (int i = 0; i < leftCount;i++){
            if (leftStack[i].isMoving()){
                return true;
            }
        }

        for (int i = 0; i < rightCount;i++){
            if (rightStack[i].isMoving()){
                return true;
            }
        }	

	for (int i = 0; i < freeCells.length;i++){
            if (freeCells[i] != null && freeCells[i].isMoving()){
                return true;
            }
        }	

	if (incoming != null){
	    return true;
	}

	return false;
    }

    /**
     * Returns the left and right beads of one slot, where 0 is the bottom, for offsets 0 to 7
     * only. Slot 8 is never returned, and entries above a column's count may be null.
     */
    public BeadSprite[] loadRow(int offset){
	if (offset >=0 && offset < 8){
	    BeadSprite[] sprites = new BeadSprite[2];

	    sprites[0] = leftStack[offset];
	    sprites[1] = rightStack[offset];
	    return sprites;
	}

	return null;
    }

    /**
     * Matches the length of the array that loadRow returns.
     */
    public int countItems(){
	return 2;
    }

    /**
     * For each column whose free cell exists, this removes the bead at offset once it is invisible
     * and has stopped moving. Both columns may change in one call. The gap closes by copying into
     * a fresh array. The merge test is looser than in drop: kinds must be equal and it fails only
     * when one state is below 2 and the other above 2, so state 2 merges with any state.
     */
    public void removeHidden(int offset){
	if (freeCells[2] != null && (offset >= 0 && offset < rightCount) && !rightStack[offset].isVisible()){
	    if (!rightStack[offset].isMoving()){
		BeadSprite[] tempStack = rightStack;
		rightStack = new BeadSprite[9];
		
		for (int i = 0; i < offset; i++){
		    rightStack[i] = tempStack[i];
		}
		// At the bottom slot, the neighbour below is the free cell. On a merge, the bead above
		// moves into the cell with the old cell's multiplier and the sum of both timers, and the
		// count drops by 2.
		if (offset == 0){
		    if (rightCount > 1){
			if ((freeCells[2].kind == tempStack[1].kind) &&
			    ((freeCells[2].state <= 2) || (tempStack[1].state >= 2)) &&
			    ((freeCells[2].state >= 2) || (tempStack[1].state <= 2))){
			    
			    int timer = freeCells[2].getTimer() + tempStack[offset + 1].getTimer();
			    int multiplier = freeCells[2].getMultiplier();
			    freeCells[2] = tempStack[offset + 1];
			    
			    for (int i = offset + 2; i < rightCount; i++){
				rightStack[i - 2] = tempStack[i];
			    }
			    rightCount -= 2;
			    freeCells[2].moveTo(42 + width, 18 + height + Beads.images.tube1.getHeight() * 7,
				      2);
			    freeCells[2].hit(multiplier);
			    freeCells[2].setTimer(timer);
			    layoutStack(rightStack, true);
			} else {
			    for (int i = offset + 1; i < rightCount; i++){
				rightStack[i - 1] = tempStack[i];
			    }
			    rightCount--;
			    
			    layoutStack(rightStack, true);
			}
		    } else {
			// The removed bead was the only one, so the column empties.
			rightCount = 0;
			layoutStack(rightStack, true);
		    }
		} else if (offset + 1 < rightCount){ 
		    if ((tempStack[offset - 1].kind == tempStack[offset + 1].kind) &&
			((tempStack[offset - 1].state <= 2) || (tempStack[offset + 1].state >= 2)) &&
			((tempStack[offset - 1].state >= 2) || (tempStack[offset + 1].state <= 2))){
			
			int timer = tempStack[offset - 1].getTimer() + tempStack[offset + 1].getTimer();
			int multiplier = tempStack[offset - 1].getMultiplier();
			
			for (int i = offset + 1; i < rightCount; i++){
			    rightStack[i - 2] = tempStack[i];
			}
			rightCount--;

			rightStack[offset - 1].hit(multiplier);
			rightStack[offset - 1].setTimer(timer);
		    } else {
			for (int i = offset + 1; i < rightCount; i++){
			    rightStack[i - 1] = tempStack[i];
			}
		    }
		    rightCount--;
		    
		
		    
		    layoutStack(rightStack, true);
		} else {
		    rightCount--;
		    layoutStack(rightStack, true);
		}
	    }
	}

	if (freeCells[0] != null && (offset >= 0 && offset < leftCount) && !leftStack[offset].isVisible()){
	    if (!leftStack[offset].isMoving()){
		BeadSprite[] tempStack = leftStack;
		leftStack = new BeadSprite[9];
		
		for (int i = 0; i < offset; i++){
		    leftStack[i] = tempStack[i];
		}
		
		// Here a lone bottom bead (leftCount 1) skips this branch and the next, and the last
		// branch empties the column.
		if (offset == 0 && leftCount > 1){
		    if ((freeCells[0].kind == tempStack[1].kind) &&
                        ((tempStack[1].state <= 2) || (freeCells[0].state >= 2)) &&
                        ((tempStack[1].state >= 2) || (freeCells[0].state <= 2))){

                        int timer = freeCells[0].getTimer() + tempStack[offset + 1].getTimer();
                        int multiplier = freeCells[0].getMultiplier();
                        freeCells[0] = tempStack[offset + 1];

			for (int i = offset + 2; i < leftCount; i++){
			    leftStack[i - 2] = tempStack[i];
			}

                        leftCount -= 2;
                        freeCells[0].moveTo(6 + width, 18 + height + Beads.images.tube1.getHeight() * 7,
					    2);
                        freeCells[0].hit(multiplier);
                        freeCells[0].setTimer(timer);
			layoutStack(leftStack, true);
		    } else {
			for (int i = offset + 1; i < leftCount; i++){
			    leftStack[i - 1] = tempStack[i];
			}
			
			leftCount--;
			layoutStack(leftStack, true);
		    }
		} else if (offset + 1 < leftCount){
		    if ((tempStack[offset - 1].kind == tempStack[offset + 1].kind) &&
			((tempStack[offset - 1].state <= 2) || (tempStack[offset + 1].state >= 2)) &&
			((tempStack[offset - 1].state >= 2) || (tempStack[offset + 1].state <= 2))){
			
			int timer = tempStack[offset - 1].getTimer() + tempStack[offset + 1].getTimer();
			int multiplier = tempStack[offset - 1].getMultiplier();
			
			for (int i = offset + 1; i < leftCount; i++){
			    leftStack[i - 2] = tempStack[i];
			}
			leftCount--;
			
			leftStack[offset - 1].hit(multiplier);
			leftStack[offset - 1].setTimer(timer);
		    } else {
			for (int i = offset + 1; i < leftCount; i++){
			    leftStack[i - 1] = tempStack[i];
			}
		    }
		    
		    leftCount--;
		    
		    layoutStack(leftStack, true);
			
		} else {
		    leftCount--;
		    layoutStack(leftStack, true);
		}
	    }
	}

    }

    /**
     * Puts each present free cell at its fixed offset, either through moveTo with speed argument 3
     * or by snapping it with setX and setY.
     */
    private void layoutFreeCells(boolean animate){
	if (freeCells == null){
	    return;
	} else {
	    if (freeCells[0] != null){
		if (animate){
		    freeCells[0].moveTo(6 + width, 18 + height + Beads.images.tube1.getHeight() * 7,
					3);
		} else {
		    freeCells[0].setX(6 + width);
		    freeCells[0].setY(18 + height + Beads.images.tube1.getHeight() * 7);		    
		}
	    }
	    if (freeCells[1] != null){
		if (animate){
		    freeCells[1].moveTo(25 + width, 25 + height + Beads.images.tube1.getHeight() * 7, 3);
		} else {
		    freeCells[1].setX(25 + width); 
		    freeCells[1].setY(25 + height + Beads.images.tube1.getHeight() * 7); 	  
		}
	    }
	    if (freeCells[2] != null){
		if (animate){
		    freeCells[2].moveTo(42 + width, 18 + height + Beads.images.tube1.getHeight() * 7, 3);
		} else {
		    freeCells[2].setX(42 + width);
		    freeCells[2].setY(18 + height + Beads.images.tube1.getHeight() * 7);			    
		}
	    }
	}
    }

    private void rebalance(){
	// Runs only once a landing has cleared settled and nothing is moving, so a rebalance's own
	// animations delay the next check.
	if (settled == false && !hasMovingBeads()){
	    int balance = leftCount - rightCount;

	    // Beads circulate one step per call. With left 5 and right 2 (balance 3), the left bottom
	    // bead enters cell 0, the old cells 0 and 1 shift to 1 and 2, and the old cell 2 becomes
	    // the right bottom bead, leaving counts of 4 and 3.
	    if (balance >= 2){
		BeadSprite card = popBottom(0);
		if (card != null){
		    pushBottom(1, freeCells[2]);
		}
		
		BeadSprite[] tempCells = freeCells;
		freeCells = new BeadSprite[3];
		freeCells[0] = card;
		freeCells[1] = tempCells[0];
		freeCells[2] = tempCells[1];

		layoutFreeCells(true);
	    } else if (balance <= -2){
		BeadSprite card = popBottom(1);
		if (card != null){
		    pushBottom(0, freeCells[0]);
		}
		
		BeadSprite[] tempCells = freeCells;
		freeCells = new BeadSprite[3];
		freeCells[0] = tempCells[1];
		freeCells[1] = tempCells[2];
		freeCells[2] = card;

		layoutFreeCells(true);
	    }

	}
    }

    /**
     * Recomputes each live bead's slot position. The vertical centring uses the font for its kind:
     * ballSprites[kind] for 0 to 7, bombSprite for 8, and blackBombSprite for 20.
     */
    private void layoutStack(BeadSprite[] stack, boolean animate){
	int targetX = 0;
	int targetY = 0;
	int count = 0;
	
	if (stack == leftStack){
	    count = leftCount;
	} else if (stack == rightStack){
	    count = rightCount;
	}

	// Slot i goes to row 8 - i - 1, so slot 0 is the bottom row 7 and slot 7 is the top row 0.
	// With 10-pixel rows and an 8-pixel glyph, slot 0 lands at y 70 + 1 = 71 from the board
	// origin.
	for (int i = 0; i < count;i++){
	    if (stack == leftStack){
		targetX = stackX(0);
	    } else if (stack == rightStack){
		targetX = stackX(1);
	    }

	    if (stack[i].getKind() <= 7){
		
		targetY =(8 - i - 1) * Beads.images.tube1.getHeight() +  
		    (Beads.images.tube1.getHeight() - Beads.images.ballSprites[stack[i].getKind()][0].getHeight()) / 2;
	    } else if (stack[i].getKind() == 8){
		targetY =(8 - i - 1) * Beads.images.tube1.getHeight() +  
		    (Beads.images.tube1.getHeight() - Beads.images.bombSprite.getHeight()) / 2;
	    } else if (stack[i].getKind() == 20){
		targetY =(8 - i - 1) * Beads.images.tube1.getHeight() +  
		    (Beads.images.tube1.getHeight() - Beads.images.blackBombSprite.getHeight()) / 2;
	    }
    
	    // Animated layouts use moveTo with 3 as the last argument, while setWidth and setHeight
	    // snap beads in place.
	    if (animate){
		stack[i].moveTo(width + targetX, height + targetY, 3);
	    } else {
		stack[i].setX(width + targetX);
		stack[i].setY(height + targetY);
	    }
	}
    }

    /**
     * Removes slot 0 by shifting every slot down one into a fresh array, leaving the top slot
     * null. It returns the removed bead and re-lays out the column with animation.
     */
    private BeadSprite popBottom(int offset){
	if (offset == 0){
	    BeadSprite[] tempCards = leftStack;
	    leftStack = new BeadSprite[9];
	    for (int i = 0; i < leftStack.length -1;i++){
		leftStack[i] = tempCards[i+1];
	    }
	    leftCount--;
	    layoutStack(leftStack, true);
	    
	    return tempCards[0];
	} else if (offset == 1){
	    BeadSprite[] tempCards = rightStack;
	    rightStack = new BeadSprite[9];
	    for (int i = 0; i < rightStack.length -1;i++){
		rightStack[i] = tempCards[i+1];
	    }
    	    rightCount--;
	    layoutStack(rightStack, true);

	    return tempCards[0];
	}

	return null;
	
    }

    /**
     * Inserts card at slot 0 and shifts the old slots up into a fresh array. Only the first eight
     * old slots are carried over.
     */
    private void pushBottom(int offset, BeadSprite card){
	if (offset == 0){
	    BeadSprite[] tempCards = leftStack;

	    leftStack = new BeadSprite[9];
	    leftStack[0] = card;
	    for (int i = 1; i< leftStack.length;i++){
		leftStack[i] = tempCards[i-1];
	    }

       	    leftCount++;
	    layoutStack(leftStack, true);
	} else if (offset == 1){
	    BeadSprite[] tempCards = rightStack;

	    rightStack = new BeadSprite[9];
	    rightStack[0] = card;
	    
	    for (int i = 1; i < rightStack.length;i++){
		rightStack[i] = tempCards[i-1];
	    }

	    rightCount++;
	    layoutStack(rightStack, true);
	}
    }

    /**
     * x offsets inside the board. The left offset centres a glyph in a tube-wide column at the
     * left edge, and the right one centres it in a tube-wide column ending at the base's right
     * edge. With a tube 20 wide, a glyph 12 wide and a base 70 wide, this gives 4 and 70 - 16 =
     * 54.
     */
    private int stackX(int side){
	if (side == 1){
	    return Beads.images.tube3.getWidth() - (Beads.images.tube1.getWidth() + 
						   Beads.images.ballSprites[0][0].getWidth()) / 2;
	} else if (side == 0){
	    return (Beads.images.tube1.getWidth() -
		    Beads.images.ballSprites[0][0].getWidth()) / 2;
	}

	return 0;
    }

    /**
     * Fills all nine slots of each column at layoutStack's rows, putting slot 8 at row -1 above
     * the tube. Both counts are then set to 8, so the ninth bead is stored but not counted.
     */
    public void fill(){
	for (int i = 0; i < rightStack.length;i++){
	    int targetY =(8 - i - 1) * Beads.images.tube1.getHeight() +  
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
	    
	    rightStack[i] = new BeadSprite(stackX(1) + getWidth(),
					   getHeight() + targetY, 1);
	    rightCount = rightStack.length -1;
	}

	for (int i = 0; i < leftStack.length;i++){
	    int targetY =(8 - i - 1) * Beads.images.tube1.getHeight() +  
			(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
	    
	    leftStack[i] = new BeadSprite(stackX(0) + getWidth(),
					  getHeight() + targetY, 1);
	    leftCount = leftStack.length -1;
	}
    }

    // Places the starting free cells and stack beads for the given layout number.
    public void setupLevel(int level){
	// Layout 1 fills the two bottom slots of each column, while layouts 2 and 3 put one bead in
	// one column. Any other level leaves the board unchanged.
	if (level == 1){
	    freeCells[0] = new BeadSprite(6 + width, 18 + height + Beads.images.tube1.getHeight() * 7, 1);
	    freeCells[1] = new BeadSprite(25 + width, 25 + height + Beads.images.tube1.getHeight() * 7, 2);
	    freeCells[2] = new BeadSprite(42 + width, 18 + height + Beads.images.tube1.getHeight() * 7, 1);

	    int bottomY = 7 * Beads.images.tube1.getHeight() +
		(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
	    leftStack[0] = new BeadSprite(stackX(0) + getWidth(), getHeight() + bottomY, 0);
	    rightStack[0] = new BeadSprite(stackX(1) + getWidth(), getHeight() + bottomY, 0);

	    // Row 6 is slot 1 under layoutStack's mapping, just as row 7 is slot 0.
	    int secondY = 6 * Beads.images.tube1.getHeight() +
		(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
	    leftStack[1] = new BeadSprite(stackX(0) + getWidth(), getHeight() + secondY, 2);
	    rightStack[1] = new BeadSprite(stackX(1) + getWidth(), getHeight() + secondY, 2);

	    leftCount = 2;
	    rightCount = 2;
	} else if (level == 2){
	    freeCells[0] = new BeadSprite(6 + width, 18 + height + Beads.images.tube1.getHeight() * 7, 2);
	    freeCells[1] = new BeadSprite(25 + width, 25 + height + Beads.images.tube1.getHeight() * 7, 0);
	    freeCells[2] = new BeadSprite(42 + width, 18 + height + Beads.images.tube1.getHeight() * 7, 2);

	    int bottomY = 7 * Beads.images.tube1.getHeight() +
		(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
	    rightStack[0] = new BeadSprite(stackX(1) + getWidth(), getHeight() + bottomY, 0);

	    rightCount = 1;
	    leftCount = 0;
	} else if (level == 3){
	    freeCells[0] = new BeadSprite(6 + width, 18 + height + Beads.images.tube1.getHeight() * 7, 2);
	    freeCells[1] = new BeadSprite(25 + width, 25 + height + Beads.images.tube1.getHeight() * 7, 1);
	    freeCells[2] = new BeadSprite(42 + width, 18 + height + Beads.images.tube1.getHeight() * 7, 2);

	    int bottomY = 7 * Beads.images.tube1.getHeight() +
		(Beads.images.tube1.getHeight() - Beads.images.ballSprites[0][0].getHeight()) / 2;
	    leftStack[0] = new BeadSprite(stackX(0) + getWidth(), getHeight() + bottomY, 0);

	    leftCount = 1;
	    rightCount = 0;
	}
    }
}
