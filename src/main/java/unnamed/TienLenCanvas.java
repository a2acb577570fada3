/*
 * Runs a card game on a full-screen canvas as a state machine held in the byte field state. The
 * key handlers move between states, paint draws the screen for the current state, and a background
 * thread started by startGame drives computer turns in solo games and the card-by-card deal with
 * its flying-card animation. playHand and passTurn keep the table state (lastHand, lastPlayer,
 * currentTurn, the play history and each seat's passed and status values) and score finished seats
 * against settings.scoreLimit. When gameType is not 0, local actions are sent out through
 * sendAsync, and the static helpers at the end give other classes of the package access to private
 * fields and methods so received messages can update this canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.BaiTienLen;

/**
 * Implements Runnable so that run() can serve as the game-loop thread started by startGame, while
 * the canvas itself stays the display target for keys and painting.
 */
public final class TienLenCanvas extends Canvas implements Runnable
{

    /**
     * Builds the in-game menu on the first call only, then shows it over the current screen. The
     * state being left is kept in savedState so resumeFromMenu can return to it.
     */
    public void showGameMenu()
    {
        if(gameMenu == null)
        {
            gameMenu = new GameMenu(this, this);
            gameMenu.add(new MenuItem2(5, "Ti\u1EBFp t\u1EE5c"));
            // The menu is built just once, so this check uses gameType as it stands on the first
            // call; a later change of gameType neither adds nor removes this entry.
            if(gameType != 1)
                gameMenu.add(new MenuItem2(3, "V\u00E1n m\u1EDBi"));
            gameMenu.add(new MenuItem2(10, "T\u00F9y ch\u1ECDn"));
            gameMenu.add(new MenuItem2(11, "H\u01B0\u1EDBng d\u1EABn"));
            gameMenu.add(new MenuItem2(12, "Th\u00F4ng tin ch\u01B0\u01A1ng tr\u00ECnh"));
        }
        // savedState must be captured before state becomes 2, otherwise resumeFromMenu would
        // return to the menu itself.
        savedState = state;
        state = 2;
        repaint();
    }

    /**
     * Restores the state saved by showGameMenu. savedState starts at 1 in the constructor, so a
     * call with no earlier showGameMenu goes to the playing state.
     */
    public void resumeFromMenu()
    {
        state = savedState;
        repaint();
    }

    /**
     * Recomputes the cached screen size and centre after a size change. The back buffer is remade
     * only if one already exists, that is, only when the platform reported no double buffering at
     * construction; otherwise paint keeps drawing straight to the screen.
     */
    protected void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Shifting right by one halves the value; for example, a 240-pixel width gives centerX
        // 120.
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        if(backBuffer != null)
            backBuffer = Image.createImage(screenWidth, screenHeight);
        repaint();
    }

    /**
     * Sets every field to its starting value, then switches to full-screen mode before reading the
     * size, so the cached size is that of the full-screen canvas. settings starts as null and must
     * be assigned before startGame or any key handler runs, because both read settings.soundOn.
     */
    public TienLenCanvas(BaiTienLen app)
    {
        settings = null;
        mainMenu = null;
        gameMenu = null;
        exiting = false;
        players = null;
        // A currentTurn of -1 marks that no round has started yet; startRound treats it like a new
        // game and picks the starting seat by lowest first card.
        currentTurn = -1;
        state = 0;
        gameType = -1;
        lastPlayer = 0;
        sendingTurn = false;
        autoPass = true;
        sequentialPlay = true;
        menuCursor = 0;
        returnState = 0;
        savedState = 1;
        stateAfterInfo = 0;
        stateAfterAbout = 0;
        showRoundPoints = false;
        showScoreBoard = false;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        this.app = app;
        // handCardSize and playedCardSize are passed to CardRenderer.drawCard for the local hand
        // and the table hand, and seatCardSize for the other seats' cards when they are shown face
        // up.
        handCardSize = 2;
        playedCardSize = 2;
        seatCardSize = 1;
        // These are the pixel steps between overlapping cards at the other seats and in the local
        // hand. Every row width below is (count - 1) * spacing + card width; for example, 5 cards
        // at a 15-pixel step take 60 pixels plus one card width.
        Layout.seatSpacing = 10;
        Layout.handSpacing = 15;
        // The back buffer is made only when the platform does not double-buffer; paint then draws
        // into it and copies it to the screen at the end.
        if(!isDoubleBuffered())
            backBuffer = Image.createImage(screenWidth, screenHeight);
        // The main menu is shown in state 0, where keyPressed and keyRepeated drive its moveUp,
        // moveDown and select calls.
        mainMenu = new StateHandler(this, this);
        mainMenu.add(new MenuItem2(7, "Single game"));
        mainMenu.add(new MenuItem2(9, "Join game"));
        mainMenu.add(new MenuItem2(8, "Create game"));
        mainMenu.add(new MenuItem2(10, "Option"));
        mainMenu.add(new MenuItem2(11, "Instructions"));
        mainMenu.add(new MenuItem2(12, "About"));
    }

    /**
     * Shows the canvas in state 0 (the main menu) and starts a new thread on run(). exiting is not
     * reset here, so a loop started after stopGame ends at once.
     */
    public void startGame()
    {
        state = 0;
        app.getDisplay().setCurrent(this);
        // A Notifier is made only when sound is on. Every sound call in this class is guarded by
        // settings.soundOn, and handleMenuKey makes or drops the notifier when sound is toggled.
        if(settings.soundOn)
        {
            notifier = new Notifier();
            SaveManager.getInstance().save();
        }
        new Thread(this).start();
    }

    /**
     * Game loop of the background thread. Only states 1, 8 and 18 do work here; any other state
     * goes straight back to the top of the loop, which ends once exiting is set.
     */
    public void run()
    {
        // Constants.init runs on this thread before the loop, so it has finished before the deal
        // reads Constants.deck and Constants.cardsPerHand.
        Constants.init();
        while(!exiting)
        {
            switch(state)
            {
            // After runAI the screen is repainted. If the next seat is also a computer, the next
            // turn of the loop calls runAI again for it, so computer seats play one after another
            // without key input.
            case 1:
                // Computer seats move only in solo games. sendingTurn stays true while runAI runs
                // and while this seat's pass is taken.
                if(gameType == 0 && currentTurn != mySeat && !sendingTurn)
                {
                    sendingTurn = true;
                    runAI();
                    sendingTurn = false;
                    repaint();
                }
                continue;

            // Each visit to state 8 puts one card in a hand and switches to state 18 to animate
            // it; state 18 comes back here until every hand is full. In a networked game only a
            // seat whose status is 1 deals, and the other seats wait below.
            case 8:
                if(players[mySeat].status != 1 && gameType != 0)
                {
                    // Cards are dealt by the host; wait until the next one has arrived
                    dealCol = (byte)(dealIndex / players.length);
                    if(players[dealSeat].cards[dealCol] != 127)
                    {
                        startCardAnimation(dealSeat, dealCol);
                        state = 18;
                    }
                    continue;
                }
                // dealtCount counts the cards dealt so far. Dividing by the seat count gives the
                // slot, and adding mySeat starts the rotation at the dealer's own seat; for
                // example, with 3 players, mySeat 1 and dealtCount 4, the card goes to seat
                // (4+1)%3 = 2, slot 1.
                dealtRow = (byte)(dealtCount / players.length);
                targetPlayer = (byte)((dealtCount + mySeat) % players.length);
                // Cards are taken in order from the shuffled Constants.deck, which therefore needs
                // at least cardsPerHand * players.length entries.
                dealtCard = Constants.deck[dealtCount];
                dealtCount++;
                // In a networked game each card is sent with command 5 and target -1 as three
                // bytes: the target seat, the slot and the card.
                if(gameType != 0)
                    sendAsync(5, -1, new byte[] {
                        targetPlayer, dealtRow, dealtCard
                    });
                players[targetPlayer].cards[dealtRow] = dealtCard;
                // For the dealer, dealIndex already counts this card, while receivers advance it
                // in state 18 after each landing; both paths reach the end-of-deal test in state
                // 18 with the same meaning.
                dealIndex = dealtCount;
                dealSeat = targetPlayer;
                dealCol = dealtRow;
                startCardAnimation(dealSeat, dealCol);
                state = 18;
                continue;

            // Moves the card back by a quarter of its path every 40 ms while it is still inside
            // the area tested here. For example, a start y of 100 with a target of 0 gives a step
            // of -25, so the card passes y 75, 50 and 25 and stops at 0, after about four frames.
            case 18:
                if(animX > 0 && animY > 0 && animX < screenWidth - Layout.seatCardWidth && animY < screenHeight - Layout.seatCardHeight)
                {
                    try
                    {
                        repaint();
                        Thread.sleep(40L);
                        animX += animStepX;
                        animY += animStepY;
                    }
                    catch(InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                    continue;
                }
                // Once the card has stopped, the deal sound plays and the card is counted as
                // landed at its seat.
                if(settings.soundOn)
                    notifier.playDeal();
                // During the deal, landedCounts[seat] counts the cards that have landed at that
                // seat. The seat drawing in state 18 reads it.
                landedCounts[dealSeat]++;
                // Receivers advance one seat per landed card and wrap to seat 0 after the last
                // seat, which mirrors the dealer's one-card-per-seat rotation.
                if(players[mySeat].status != 1 && gameType != 0)
                {
                    dealIndex++;
                    dealSeat++;
                    if(dealSeat == players.length)
                        dealSeat = 0;
                }
                // When every seat holds cardsPerHand cards, the round begins; otherwise the loop
                // goes back to state 8 for the next card.
                if(dealIndex == Constants.cardsPerHand * players.length)
                {
                    // startRound sets state 1, and the instant-win check below can still replace
                    // it with 10 or 11.
                    startRound();
                    // The first seat for which Constants.isInstantWin holds is scored as finishing
                    // first, straight from the deal. No later seat is checked.
                    for(byte s = 0; s < players.length; s++)
                    {
                        if(!Constants.isInstantWin(players[s].cards))
                            continue;
                        // The winning seat's remaining cards become lastHand, so drawLastHand
                        // shows them on the result screen.
                        players[s].sortCards();
                        lastHand = players[s].remainingCards();
                        players[s].status = 1;
                        // This is the same seatPoints entry that playHand gives a first finisher:
                        // players.length - status - 1 with status 1 is players.length - 2, which
                        // is 2 in a four-player game.
                        players[s].roundPoints += Constants.seatPoints[players.length - 2];
                        players[s].score += Constants.seatPoints[players.length - 2];
                        // The value from Constants.bonus(players) is added on top, to both the
                        // round points and the running score.
                        byte b = Constants.bonus(players);
                        players[s].roundPoints += b;
                        players[s].score += b;
                        // Reaching settings.scoreLimit leads to state 11, the final screen with
                        // the winner's name; otherwise state 10 shows the round result.
                        if(players[s].score >= settings.scoreLimit)
                            state = 11;
                        else
                            state = 10;
                        break;
                    }

                    repaint();
                    continue;
                }
                state = 8;
                continue;

            default:
                continue;
            }
        }
        // The connections are closed on this thread after the loop ends, so the stopGame caller
        // does not wait for them.
        if(gameType != 0 && connections != null)
        {
            for(int i = 0; i < connections.length; i++)
                connections[i].close();

        }
    }

    /**
     * Sets exiting so the run loop stops at its next check. Resources.release and notifier.stop
     * run at once on the caller's thread, while connections close later, on the game thread.
     */
    public void stopGame()
    {
        exiting = true;
        Resources.release();
        if(notifier != null)
            notifier.stop();
    }

    /**
     * Dispatches a key by the current state. Most branches repaint and return; states 11, 12, 14,
     * 15 and 17 use the else-if chain at the end.
     */
    protected void keyPressed(int i)
    {
        // In state 4, the left soft key starts a CreateGameThread for this canvas and the right
        // soft key cancels back to the main menu; other keys are ignored.
        if(state == 4)
        {
            if(i == Keys.softLeft)
            {
                new CreateGameThread(this).start();
                return;
            }
            if(i == Keys.softRight)
            {
                state = 0;
                repaint();
                return;
            }
            return;
        }
        if(state == 0)
        {
            if(i == Keys.softLeft)
                mainMenu.select();
            else
            if(i == Keys.softRight)
            {
                // exiting is set before app.exit so that the game loop stops as well.
                exiting = true;
                app.exit();
            } else
            {
                int gameKey = this.getGameAction(i);
                if(gameKey == UP)
                    mainMenu.moveUp();
                else
                if(gameKey == DOWN)
                    mainMenu.moveDown();
                else
                if(gameKey == FIRE)
                    mainMenu.select();
            }
            repaint();
            return;
        }
        // '7' and '9' change Config.animationSpeed with no bounds applied here.
        if(state == 1)
        {
            if(i == Keys.softLeft)
            {
                // Playing or passing is allowed only on the local seat's turn and only while it
                // still holds cards.
                if(players[mySeat].cardCount() > 0 && mySeat == currentTurn)
                {
                    byte[] selection = players[mySeat].selectedCards();
                    // An empty selection is a pass, and a pass is refused while this seat leads
                    // the trick, either because it played last or because the table is empty; the
                    // leader must play something.
                    if(selection.length == 0 && (mySeat == lastPlayer || lastHand == null))
                        return;
                    boolean isValidSelection = Constants.isValidSelection(players[mySeat].selectedCards(), players[mySeat].cards[0]);
                    if(selection.length == 0)
                    {
                        if(gameType == 0)
                            sendingTurn = true;
                        passTurn(mySeat);
                        // In a networked game the pass is applied locally first and then sent with
                        // command 0 and this seat's index.
                        if(gameType != 0)
                            sendAsync(0, -1, new byte[] {
                                mySeat
                            });
                        else
                            sendingTurn = false;
                    } else
                    if(currentTurn == lastPlayer && isValidSelection || isValidSelection && Constants.beats(lastHand, players[mySeat].selectedCards()))
                    {
                        // Reached when the selection is valid and either this seat leads
                        // (currentTurn equals lastPlayer) or Constants.beats says it beats
                        // lastHand. Otherwise the key does nothing.
                        playHand(mySeat, selection);
                        // The played cards leave the hand, so the cursor is reset to 0 rather than
                        // left on an index that may now be past the end.
                        if(players[mySeat].cardCount() > 0)
                            cursor = 0;
                        if(gameType == 0)
                            sendingTurn = false;
                    }
                }
            } else
            if(i == Keys.softRight)
                showGameMenu();
            else
            if(i == KEY_POUND)
                showScoreBoard = !showScoreBoard;
            else
            if(i == KEY_STAR)
                showRoundPoints = !showRoundPoints;
            else
            if(i == KEY_NUM7)
                Config.animationSpeed--;
            else
            if(i == KEY_NUM9)
                Config.animationSpeed++;
            else
            if(players[mySeat].cardCount() > 0)
            {
                // LEFT and RIGHT wrap around the hand; for example, with 5 cards, LEFT at 0 moves
                // to 4 and RIGHT at 4 moves to 0.
                int gameKey = getGameAction(i);
                if(gameKey == LEFT)
                {
                    if(cursor > 0)
                        cursor--;
                    else
                        cursor = (byte)(players[mySeat].cardCount() - 1);
                } else
                if(gameKey == RIGHT)
                {
                    byte size = players[mySeat].cardCount();
                    if(cursor < size - 1)
                        cursor++;
                    else
                        cursor = 0;
                } else
                if(gameKey == DOWN)
                {
                    // DOWN clears the selection flag of every card held. hand refers to the same
                    // object as players[mySeat], so the change applies to the real hand.
                    MenuItem hand = players[mySeat];
                    byte size = hand.cardCount();
                    for(int s = size - 1; s >= 0; s--)
                        if(hand.selected[s])
                            hand.selected[s] = false;

                } else
                if(gameKey == UP)
                {
                    // UP applies only when Constants.hasCardsToBeat(lastHand, hand) returns true.
                    // The scan starts at 0 and stops at the first selected flag, so the cursor
                    // jumps to the leftmost selected card and stays put if none is selected.
                    if(Constants.hasCardsToBeat(lastHand, players[mySeat]))
                        for(byte s = 0; s < players[mySeat].selected.length; s++)
                            if(players[mySeat].selected[s])
                            {
                                cursor = s;
                                break;
                            }

                } else
                if(gameKey == FIRE)
                    players[mySeat].selected[cursor] = !players[mySeat].selected[cursor];
            }
            repaint();
            return;
        }
        // State 2 is the in-game menu. The right soft key leaves the game for the main menu; in a
        // networked game it also sends command 127 with this seat's index.
        if(state == 2)
        {
            if(i == Keys.softLeft)
                gameMenu.select();
            else
            if(i == Keys.softRight)
            {
                state = 0;
                if(settings.soundOn)
                    SaveManager.getInstance().save();
                if(gameType != 0)
                    sendAsync(127, -1, new byte[] {
                        mySeat
                    });
            } else
            {
                int gameKey = this.getGameAction(i);
                if(gameKey == UP)
                    gameMenu.moveUp();
                else
                if(gameKey == DOWN)
                    gameMenu.moveDown();
                else
                if(gameKey == FIRE)
                    gameMenu.select();
            }
            repaint();
            return;
        }
        // State 7 waits before a deal. Only the dealing seat (any seat in solo play, the seat
        // whose status is 1 otherwise) can start it, and in a networked game only once every other
        // seat has its ready flag set.
        if(state == 7)
        {
            if(i == Keys.softLeft)
            {
                if(gameType == 0 || players[mySeat].status == 1)
                {
                    boolean readyToStart = true;
                    if(gameType != 0)
                        for(int s = 0; s < players.length; s++)
                            if(s != mySeat && !players[s].ready)
                            {
                                readyToStart = false;
                                break;
                            }

                    if(readyToStart)
                    {
                        // Hands revealed on the final screen (state 11 sets them face up) are
                        // hidden again before the next deal.
                        for(int s = 0; s < players.length; s++)
                            players[s].setRevealed(false);

                        // The deck is shuffled and the counters are reset before state 8, which
                        // reads Constants.deck from index 0.
                        Constants.shuffle();
                        // landedCounts is sized to the current seat count, which can shrink when
                        // removePlayer drops a seat.
                        landedCounts = new byte[players.length];
                        for(int s = 0; s < landedCounts.length; s++)
                            landedCounts[s] = 0;

                        dealtCount = 0;
                        state = 8;
                    }
                }
            } else
            if(i == Keys.softRight)
                showGameMenu();
            else
            if(i == KEY_POUND)
                showScoreBoard = !showScoreBoard;
            else
            if(i == KEY_STAR)
                showRoundPoints = !showRoundPoints;
            repaint();
            return;
        }
        // Any key ends the round-result screen: this seat marks itself ready, announces it with
        // command 8 and waits in state 7, where the dealing seat checks every other seat's ready
        // flag.
        if(state == 10)
        {
            dealtCount = 0;
            state = 7;
            sendAsync(8, -1, new byte[] {
                mySeat
            });
            players[mySeat].ready = true;
            repaint();
            return;
        }
        if(state == 11)
        {
            // On the final screen, the left soft key turns every hand face up and goes to the
            // waiting state for the next deal; the right soft key returns to the main menu.
            if(i == Keys.softLeft)
            {
                for(int s = 0; s < players.length; s++)
                    players[s].setRevealed(true);

                dealtCount = 0;
                state = 7;
                repaint();
                return;
            }
            if(i == Keys.softRight)
            {
                state = 0;
                if(settings.soundOn)
                    SaveManager.getInstance().save();
                repaint();
                return;
            }
        } else
        if(state == 12)
            handleMenuKey(i);
        else
        if(state == 14)
        {
            // States 14 and 15 return to the state recorded through setStateAfterInfo and
            // setStateAfterAbout, so the same screens serve both the main menu and the in-game
            // menu.
            if(i == Keys.softRight)
            {
                state = stateAfterInfo;
                if(state == 0 && settings.soundOn)
                    SaveManager.getInstance().save();
                repaint();
                return;
            }
        } else
        if(state == 15)
        {
            if(i == Keys.softRight)
            {
                state = stateAfterAbout;
                if(state == 0 && settings.soundOn)
                    SaveManager.getInstance().save();
                repaint();
                return;
            }
        } else
        if(state == 16)
        {
            // States 16 and 17 are left with any key, going to the round result and to play
            // respectively.
            state = 10;
            repaint();
            return;
        } else
        if(state == 17)
        {
            state = 1;
            repaint();
        }
    }

    /**
     * Repeats of a held key act only on main-menu up and down, hand cursor left and right, and the
     * options screen. In state 12 every repeated key, the soft keys included, goes through
     * handleMenuKey again.
     */
    protected void keyRepeated(int i)
    {
        super.keyRepeated(i);
        if(state == 0)
        {
            int gameKey = this.getGameAction(i);
            if(gameKey == UP)
                mainMenu.moveUp();
            else
            if(gameKey == DOWN)
                mainMenu.moveDown();
            repaint();
        } else
        if(state == 1 && players[mySeat].cardCount() > 0)
        {
            int gameKey = getGameAction(i);
            if(gameKey == LEFT)
            {
                if(cursor > 0)
                    cursor--;
                else
                    cursor = (byte)(players[mySeat].cardCount() - 1);
            } else
            if(gameKey == RIGHT)
            {
                byte size = players[mySeat].cardCount();
                if(cursor < size - 1)
                    cursor++;
                else
                    cursor = 0;
            }
            // Only a strip twice the hand-card height at the bottom is repainted, which covers the
            // local hand where the cursor is drawn.
            repaint(0, screenHeight - (Layout.handCardHeight << 1), screenWidth, Layout.handCardHeight << 1);
        } else
        if(state == 12)
            handleMenuKey(i);
    }

    /**
     * Handles the options screen, which has three rows: 0 toggles sound, 1 toggles vibration and 2
     * sets the score limit. The left soft key and FIRE toggle rows 0 and 1, LEFT and RIGHT change
     * the limit on row 2 unless gameType is 1, and the right soft key leaves.
     */
    private void handleMenuKey(int i)
    {
        if(i == Keys.softLeft)
        {
            if(menuCursor == 0)
                settings.soundOn = !settings.soundOn;
            else
            if(menuCursor == 1)
            {
                settings.vibrateOn = !settings.vibrateOn;
                // Turning vibration on vibrates the phone for 500 ms straight away.
                if(settings.vibrateOn)
                    vibrate(500);
            }
            repaint();
        } else
        if(i == Keys.softRight)
        {
            // When gameType is 2 the new score limit is sent with command 11; in a solo game the
            // settings are saved instead.
            if(gameType == 2)
                sendAsync(11, -1, new byte[] {
                    settings.scoreLimit
                });
            if(gameType == 0)
                SaveManager.getInstance().save();
            // returnState is set from outside through setReturnState. The notifier is then made or
            // dropped to match soundOn, since every sound call uses it only while soundOn is true.
            state = returnState;
            if(settings.soundOn)
            {
                if(state == 0)
                    SaveManager.getInstance().save();
                if(notifier == null)
                    notifier = new Notifier();
            } else
            {
                notifier = null;
            }
            repaint();
        } else
        {
            int gameKey = this.getGameAction(i);
            switch(gameKey)
            {
            case UP:
                // The row cursor wraps: UP from row 0 goes to row 2, and DOWN from row 2 goes to
                // row 0.
                menuCursor--;
                if(menuCursor < 0)
                    menuCursor = 2;
                break;

            case DOWN:
                menuCursor++;
                if(menuCursor > 2)
                    menuCursor = 0;
                break;

            case RIGHT:
                if(gameType != 1 && menuCursor == 2)
                {
                    // scoreLimit is a byte, so it is kept between 3 and Byte.MAX_VALUE (127);
                    // going past 127 would wrap to a negative value. For example, RIGHT at 127 and
                    // LEFT at 3 do nothing.
                    if(settings.scoreLimit < Byte.MAX_VALUE)
                        settings.scoreLimit++;
                }
                break;

            case LEFT:
                if(gameType != 1 && menuCursor == 2)
                {
                    if(settings.scoreLimit > 3)
                        settings.scoreLimit--;
                }
                break;

            case FIRE:
                if(menuCursor == 0)
                    settings.soundOn = !settings.soundOn;
                else
                if(menuCursor == 1)
                {
                    settings.vibrateOn = !settings.vibrateOn;
                    if(settings.vibrateOn)
                        vibrate(500);
                }
                break;

            default:
                break;
            }
            repaint();
        }
    }

    /**
     * Draws the play table: background, the other seats face down, the local hand centred along
     * the bottom edge with the cursor card marked, shading when this seat has passed, and the
     * current table hand in the middle on top.
     */
    private void drawTable(Graphics g)
    {
        drawBackground(g);
        drawPlayers(g, false, false);
        byte size = players[mySeat].cardCount();
        if(size != 0)
        {
            // Subtraction binds tighter than >>, so startX is (screenWidth - handWidth) >> 1,
            // which centres the row; for example, a 100-pixel row on a 240-pixel screen starts at
            // x 70.
            int handWidth = (size - 1) * Layout.handSpacing + Layout.handCardWidth;
            int startX = screenWidth - handWidth >> 1;
            for(int i = 0; i < size; i++)
                CardRenderer.drawCard(players[mySeat].cards[i], g, startX + i * Layout.handSpacing, screenHeight - Layout.handCardHeight, cursor == i ? 0xffff00 : 0xffffff, players[mySeat].selected[i], handCardSize);

            if(players[mySeat].passed)
            {
                // While this seat has passed, a fresh image filled with 0x8000 is made on each
                // paint and laid over the hand through ImageUtil.drawBlended with 128, and a pass
                // stamp is drawn at its centre.
                Image stamp = Image.createImage(handWidth, Layout.handCardHeight);
                Graphics sg = stamp.getGraphics();
                sg.setColor(0x8000);
                sg.fillRect(0, 0, handWidth, stamp.getHeight());
                ImageUtil.drawBlended(g, stamp, startX, screenHeight - Layout.handCardHeight, 128);
                Icons.drawPassStamp(g, centerX - 6, (screenHeight - (Layout.handCardHeight >> 1)) - 7, 20);
            }
        }
        drawLastHand(g);
    }

    /**
     * Draws the running scores as "score/limit" rows on a blended panel: a 19-pixel title strip,
     * then room for four rows of font height + 4. It is centred vertically in the space above the
     * local hand; for example, with a 12-pixel font the rows are 16 pixels and the panel is 83
     * pixels high.
     */
    private void drawScoreBoard(Graphics g)
    {
        int lineH = Fonts.getInstance().font().getHeight() + 4;
        int panelW = screenWidth;
        int panelH = 19 + (lineH << 2);
        int panelX = screenWidth - panelW >> 1;
        int panelY = (screenHeight - panelH) - Layout.handCardHeight >> 1;
        Image buffer = Image.createImage(panelW, panelH);
        Graphics bg = buffer.getGraphics();
        bg.setFont(Fonts.getInstance().font());
        bg.setColor(0xff);
        bg.fillRect(0, 0, panelW, panelH);
        ImageUtil.drawBlended(g, buffer, panelX, panelY, 160);
        Icons.drawScoreTitle(g, (panelX + (panelW >> 1)) - 32, panelY + 3);
        g.setColor(0xff0000);
        g.drawLine(panelX, panelY + 19, panelX + panelW, panelY + 19);
        g.setColor(0x9b9999);
        g.drawRect(panelX, panelY, panelW - 1, panelH);
        g.setColor(0xffff00);
        g.setFont(Fonts.getInstance().font());
        for(int i = 0; i < players.length; i++)
        {
            g.drawString(players[i].name, panelX + 2, panelY + 19 + (lineH * i) + 2, 20);
            // Each score is right-aligned by measuring its text with Fonts and placing it 2 pixels
            // from the right edge of the panel.
            String score = String.valueOf(players[i].score) + "/" + String.valueOf(settings.scoreLimit);
            int scoreW = Fonts.getInstance().stringWidth(score, g.getFont());
            g.drawString(score, (panelX + panelW) - scoreW - 2, panelY + 19 + (lineH * i) + 2, 20);
        }

    }

    /**
     * Draws this round's points for each seat in the same layout as drawScoreBoard, with an
     * 18-pixel title strip and rows of font height + 5. On the round-result screen (state 10)
     * bonus icons are added to the left of each number.
     */
    private void drawRoundPoints(Graphics g)
    {
        int lineH = Fonts.getInstance().font().getHeight() + 5;
        int panelW = screenWidth;
        int panelH = 18 + (lineH << 2);
        int panelX = screenWidth - panelW >> 1;
        int panelY = (screenHeight - panelH) - Layout.handCardHeight >> 1;
        Image buffer = Image.createImage(panelW, panelH);
        Graphics bg = buffer.getGraphics();
        bg.setColor(0xff);
        bg.fillRect(0, 0, panelW, panelH);
        ImageUtil.drawBlended(g, buffer, panelX, panelY, 128);
        g.drawRegion(Resources.cardSheet(), 0, 159, 74, 13, 0, (panelX + (panelW >> 1)) - 37, panelY + 1, 20);
        g.setColor(0xff0000);
        g.drawLine(panelX, panelY + 18, panelX + panelW, panelY + 18);
        g.setColor(0x9b9999);
        g.drawRect(panelX, panelY, panelW - 1, panelH);
        g.setColor(0xffff00);
        g.setFont(Fonts.getInstance().font());
        for(int i = 0; i < players.length; i++)
        {
            g.drawString(players[i].name, panelX + 2, panelY + 18 + (lineH * i) + 2, 20);
            String score;
            // Non-negative points get a plus sign, so 3 shows as "+3" and 0 as "+0", while -2
            // stays "-2".
            if(players[i].roundPoints >= 0)
                score = "+" + String.valueOf(players[i].roundPoints);
            else
                score = String.valueOf(players[i].roundPoints);
            int scoreW = Fonts.getInstance().stringWidth(score, g.getFont());
            g.drawString(score, (panelX + panelW) - scoreW - 2, panelY + 18 + (lineH * i) + 2, 20);
            if(state == 10)
            {
                // bonusX is the left edge of the number text, so the icons end just left of it;
                // bonusY centres the 13-pixel icons in the row using (lineH - 13) >> 1.
                int bonusX = (panelX + panelW) - Fonts.getInstance().stringWidth(score, g.getFont()) - 2;
                int bonusY = panelY + 18 + (lineH * i) + (lineH - 13 >> 1);
                // seatIndex is passed and drawBonusReasons uses it to index players, so each
                // seat's seatIndex must equal its array position, which removePlayer keeps true.
                drawBonusReasons(g, players[i].seatIndex, bonusX, bonusY);
            }
        }

    }

    // Draws the reason icons right-to-left, ending just left of the given x
    private void drawBonusReasons(Graphics g, int seat, int right, int y)
    {
        // Each set flag moves x left by its icon width plus a gap before drawing, so icons appear
        // right to left in the order of the checks. For example, with both two flags set and right
        // = 200, the icons land at x 187 and 177.
        Image icons = Resources.bonusIcons();
        int x = right - 3;
        if(players[seat].blackTwoStuck)
        {
            x -= 10;
            g.drawRegion(icons, 0, 13, 9, 13, 0, x, y, 20);
        }
        if(players[seat].redTwoStuck)
        {
            x -= 10;
            g.drawRegion(icons, 9, 13, 9, 13, 0, x, y, 20);
        }
        if(players[seat].fourOfAKindStuck)
        {
            x -= 12;
            g.drawRegion(icons, 18, 13, 11, 13, 0, x, y, 20);
        }
        if(players[seat].threePairsStuck)
        {
            x -= 12;
            g.drawRegion(icons, 29, 13, 11, 13, 0, x, y, 20);
        }
        if(players[seat].twoChopped)
        {
            x -= 10;
            g.drawRegion(icons, 22, 0, 9, 13, 0, x, y, 20);
        }
        if(players[seat].comboChopped)
        {
            x -= 11;
            g.drawRegion(icons, 30, 0, 10, 13, 0, x, y, 20);
        }
        if(players[seat].madeChop)
        {
            x -= 10;
            g.drawRegion(icons, 13, 0, 9, 13, 0, x, y, 20);
        }
        // The last icon is drawn when the final hand slot, cardsPerHand - 1, still holds a card
        // rather than 127.
        if(players[seat].cards[Constants.cardsPerHand - 1] != 127)
        {
            x -= 14;
            g.drawRegion(icons, 0, 0, 13, 13, 0, x, y, 20);
        }
    }

    /**
     * Draws the hand on the table in the centre; nothing is drawn while lastHand is null. Up to
     * six cards form one centred row. Seven or more are split into a first half drawn with true
     * for the selected argument and a second half drawn over it at the same y, each half centred
     * on its own; for example, 8 cards give two rows of 4, and 7 cards give 3 and 4.
     */
    private void drawLastHand(Graphics g)
    {
        if(lastHand == null)
            return;
        int handWidth;
        if(lastHand.length < 7)
        {
            handWidth = (lastHand.length - 1) * Layout.handSpacing + Layout.handCardWidth;
            int startX = screenWidth - handWidth >> 1;
            for(int i = 0; i < lastHand.length; i++)
                CardRenderer.drawCard(lastHand[i], g, startX + i * Layout.handSpacing, centerY - (Layout.handCardHeight >> 1), 0xffffff, false, playedCardSize);

        } else
        {
            int half = lastHand.length >> 1;
            handWidth = (half - 1) * Layout.handSpacing + Layout.handCardWidth;
            int startX = screenWidth - handWidth >> 1;
            for(int i = 0; i < half; i++)
                CardRenderer.drawCard(lastHand[i], g, startX + i * Layout.handSpacing, centerY - (Layout.handCardHeight >> 1), 0xffffff, true, playedCardSize);

            handWidth = (lastHand.length - half - 1) * Layout.handSpacing + Layout.handCardWidth;
            startX = screenWidth - handWidth >> 1;
            for(int i = half; i < lastHand.length; i++)
                CardRenderer.drawCard(lastHand[i], g, startX + (i - half) * Layout.handSpacing, centerY - (Layout.handCardHeight >> 1), 0xffffff, false, playedCardSize);

        }
    }

    /**
     * During the deal (states 8 and 18) a card back in the centre of the table stands for the deck
     * the cards fly from.
     */
    private void drawBackground(Graphics g)
    {
        g.drawImage(Resources.tableBackground(), 0, 0, 20);
        if(state == 18 || state == 8)
            CardRenderer.drawCardBack(g, centerX - (Layout.seatCardWidth >> 1), centerY - (Layout.seatCardHeight >> 1));
    }

    /**
     * When dealing is true, each seat's count comes from landedCounts; when drawValue is true, the
     * cards are drawn face up rather than as backs.
     */
    private void drawPlayers(Graphics g, boolean dealing, boolean drawValue)
    {
        // Other seats are placed going forward from mySeat: the next seat on the left, then across
        // (four players only), then on the right. This matches seatLeft, seatAcross and seatRight.
        // While dealing, the counts come from landedCounts rather than from the hands.
        switch(players.length)
        {
        default:
            break;

        // With two players the only other seat is drawn at the top.
        case 2:
            int sa = mySeat + 1;
            if(sa == 2)
                sa = 0;
            drawTopSeat(g, dealing ? landedCounts[sa] : players[sa].cardCount(), dealing, drawValue);
            break;

        case 3:
            int s1 = mySeat + 1;
            if(s1 == 3)
                s1 = 0;
            drawLeftSeat(g, dealing ? landedCounts[s1] : players[s1].cardCount(), dealing, drawValue);
            if(++s1 == 3)
                s1 = 0;
            drawRightSeat(g, dealing ? landedCounts[s1] : players[s1].cardCount(), dealing, drawValue);
            break;

        case 4:
            int sb = mySeat + 1;
            if(sb == 4)
                sb = 0;
            drawLeftSeat(g, dealing ? landedCounts[sb] : players[sb].cardCount(), dealing, drawValue);
            if(++sb == 4)
                sb = 0;
            drawTopSeat(g, dealing ? landedCounts[sb] : players[sb].cardCount(), dealing, drawValue);
            if(++sb == 4)
                sb = 0;
            drawRightSeat(g, dealing ? landedCounts[sb] : players[sb].cardCount(), dealing, drawValue);
            break;
        }
    }

    /**
     * Draws the seat across the table along the top edge. While dealing, the row width is based on
     * a full hand, so cards land at fixed places that match the end points computed in
     * startCardAnimation.
     */
    private void drawTopSeat(Graphics g, int quantity, boolean dealing, boolean drawValue)
    {
        int quantityInRow = dealing ? Constants.cardsPerHand : quantity;
        int handWidth = (quantityInRow - 1) * Layout.seatSpacing + Layout.seatCardWidth;
        int startX = screenWidth - handWidth >> 1;
        // Face-up cards are read from seatAcross(), which must name the same seat that drawPlayers
        // passed the count for.
        if(drawValue)
        {
            byte s = seatAcross();
            for(int i = 0; i < quantity; i++)
                CardRenderer.drawCard(players[s].cards[i], g, startX + i * Layout.seatSpacing, 0, 0xffffff, false, seatCardSize);

        } else
        {
            for(int i = 0; i < quantity; i++)
                CardRenderer.drawCardBack(g, startX + i * Layout.seatSpacing, 0);

        }
        // The pass shading and the red frame for the seat on turn appear only during play (state
        // 1) and never while dealing. A seat that has passed gets the shading instead of the
        // frame.
        if(!dealing)
            if(state == 1)
            {
                byte s = seatAcross();
                if(players[s].passed)
                {
                    Image stamp = Image.createImage(handWidth, Layout.seatCardHeight);
                    Graphics sg = stamp.getGraphics();
                    sg.setColor(0x8000);
                    sg.fillRect(0, 0, handWidth, stamp.getHeight());
                    ImageUtil.drawBlended(g, stamp, startX, 0, 128);
                    Icons.drawPassStamp(g, centerX - 6, (Layout.seatCardHeight >> 1) - 7, 20);
                } else
                if(currentTurn == s)
                {
                    g.setColor(0xff0000);
                    g.drawRect(startX, 0, handWidth, Layout.seatCardHeight);
                }
            }
    }

    /**
     * Draws the next seat down the left edge. Addition binds tighter than >>, so startY is
     * (seatCardHeight + screenHeight - handCardHeight - handHeight) >> 1; for example, with a
     * 320-pixel screen, 60-pixel hand cards, 40-pixel seat cards and a 100-pixel column, startY is
     * 100.
     */
    private void drawLeftSeat(Graphics g, int quantity, boolean dealing, boolean drawValue)
    {
        int quantityInCol = dealing ? Constants.cardsPerHand : quantity;
        int handHeight = (quantityInCol - 1) * Layout.seatSpacing + Layout.seatCardHeight;
        int startY = Layout.seatCardHeight + (screenHeight - Layout.handCardHeight - handHeight) >> 1;
        if(drawValue)
        {
            byte s = seatLeft();
            for(int i = 0; i < quantity; i++)
                CardRenderer.drawCard(players[s].cards[i], g, 0, startY + i * Layout.seatSpacing, 0xffffff, false, seatCardSize);

        } else
        {
            for(int i = 0; i < quantity; i++)
                CardRenderer.drawCardBack(g, 0, startY + i * Layout.seatSpacing);

        }
        if(!dealing)
            if(state == 1)
            {
                byte s = seatLeft();
                if(players[s].passed)
                {
                    Image stamp = Image.createImage(Layout.seatCardWidth, handHeight);
                    Graphics sg = stamp.getGraphics();
                    sg.setColor(0x8000);
                    sg.fillRect(0, 0, stamp.getWidth(), stamp.getHeight());
                    ImageUtil.drawBlended(g, stamp, 0, startY, 128);
                    Icons.drawPassStamp(g, (Layout.seatCardWidth >> 1) - 6, startY + (handHeight >> 1), 20);
                } else
                if(currentTurn == s)
                {
                    g.setColor(0xff0000);
                    g.drawRect(0, startY, Layout.seatCardWidth, handHeight);
                }
            }
    }

    /**
     * Draws the seat before mySeat down the right edge, with the same vertical layout as
     * drawLeftSeat and x fixed at screenWidth - seatCardWidth.
     */
    private void drawRightSeat(Graphics g, int quantity, boolean dealing, boolean drawValue)
    {
        int quantityInCol = dealing ? Constants.cardsPerHand : quantity;
        int handHeight = (quantityInCol - 1) * Layout.seatSpacing + Layout.seatCardHeight;
        int startY = Layout.seatCardHeight + (screenHeight - Layout.handCardHeight - handHeight) >> 1;
        if(drawValue)
        {
            byte s = seatRight();
            for(int i = 0; i < quantity; i++)
                CardRenderer.drawCard(players[s].cards[i], g, screenWidth - Layout.seatCardWidth, startY + i * Layout.seatSpacing, 0xffffff, false, seatCardSize);

        } else
        {
            for(int i = 0; i < quantity; i++)
                CardRenderer.drawCardBack(g, screenWidth - Layout.seatCardWidth, startY + i * Layout.seatSpacing);

        }
        if(!dealing)
            if(state == 1)
            {
                byte s = seatRight();
                if(players[s].passed)
                {
                    Image stamp = Image.createImage(Layout.seatCardWidth, handHeight);
                    Graphics sg = stamp.getGraphics();
                    sg.setColor(0x8000);
                    sg.fillRect(0, 0, stamp.getWidth(), stamp.getHeight());
                    ImageUtil.drawBlended(g, stamp, screenWidth - Layout.seatCardWidth, startY, 128);
                    Icons.drawPassStamp(g, (screenWidth - (Layout.seatCardWidth >> 1)) - 6, startY + (handHeight >> 1), 20);
                } else
                if(currentTurn == s)
                {
                    g.setColor(0xff0000);
                    g.drawRect(screenWidth - Layout.seatCardWidth, startY, Layout.seatCardWidth, handHeight);
                }
            }
    }

    /**
     * Draws the local hand on the result screens; cards flagged in unplayable are drawn with
     * 0xaaaaaa and true for the selected argument.
     */
    private void drawHandWithStuckCards(Graphics g)
    {
        byte quantity = players[mySeat].cardCount();
        if(quantity > 0)
        {
            int handWidth = (quantity - 1) * Layout.handSpacing + Layout.handCardWidth;
            int startX = screenWidth - handWidth >> 1;
            for(int i = 0; i < quantity; i++)
                CardRenderer.drawCard(players[mySeat].cards[i], g, startX + i * Layout.handSpacing, screenHeight - Layout.handCardHeight, players[mySeat].unplayable[i] ? 0xaaaaaa : 0xffffff, players[mySeat].unplayable[i], handCardSize);

        }
    }

    /**
     * Starts the flying-card animation from the centre of the table towards the slot col at the
     * given seat. The seat is matched in the order local, left (3 or 4 players), across (2 or 4)
     * and right (3 or 4); a seat matching none of these keeps a target of (0, 0).
     */
    private void startCardAnimation(int seat, int col)
    {
        int animW = Layout.centerCardWidth;
        int animH = Layout.seatCardHeight;
        int animStartX = centerX - (animW >> 1);
        int animStartY = centerY - (animH >> 1);
        animX = animStartX;
        animY = animStartY;
        int animEndY = 0;
        int animEndX = 0;
        if(seat == mySeat)
        {
            int handWidth = (Constants.cardsPerHand - 1) * Layout.seatSpacing + animW;
            animEndX = (screenWidth - handWidth >> 1) + col * Layout.seatSpacing;
            animEndY = screenHeight - animH;
        } else
        if(players.length > 2 && seat == seatLeft())
        {
            int handHeight = (Constants.cardsPerHand - 1) * Layout.seatSpacing + animH;
            animEndY = (screenHeight - animH - handHeight >> 1) + col * Layout.seatSpacing;
            animEndX = 0;
        } else
        if((players.length == 2 || players.length == 4) && seat == seatAcross())
        {
            int handWidth = (Constants.cardsPerHand - 1) * Layout.seatSpacing + animW;
            animEndX = (screenWidth - handWidth >> 1) + col * Layout.seatSpacing;
            animEndY = 0;
        } else
        if(players.length > 2 && seat == seatRight())
        {
            int handHeight = (Constants.cardsPerHand - 1) * Layout.seatSpacing + animH;
            animEndY = (screenHeight - animH - handHeight >> 1) + col * Layout.seatSpacing;
            animEndX = screenWidth - animW;
        }
        // The step is a quarter of the distance and >> rounds down; for example, a distance of
        // -101 gives a step of -26, so the card may pass its target a little, and state 18 stops
        // it once it leaves the area it tests.
        animStepX = animEndX - animStartX >> 2;
        animStepY = animEndY - animStartY >> 2;
    }

    /**
     * Returns the seat across the table: the other seat with 2 players, the seat two ahead with 4
     * players (the same as (mySeat + 2) % 4), and -1 otherwise.
     */
    private byte seatAcross()
    {
        if(players.length == 2)
            return (byte)(1 - mySeat);
        if(players.length == 4)
        {
            if(mySeat == 0)
                return 2;
            if(mySeat == 1)
                return 3;
            if(mySeat == 2)
                return 0;
            if(mySeat == 3)
                return 1;
        }
        return -1;
    }

    /**
     * Returns the next seat, (mySeat + 1) % players.length, for 3 or 4 players, and -1 for any
     * other count.
     */
    private byte seatLeft()
    {
        if(players.length == 3)
        {
            if(mySeat == 0)
                return 1;
            if(mySeat == 1)
                return 2;
            if(mySeat == 2)
                return 0;
        } else
        if(players.length == 4)
        {
            if(mySeat == 0)
                return 1;
            if(mySeat == 1)
                return 2;
            if(mySeat == 2)
                return 3;
            if(mySeat == 3)
                return 0;
        }
        return -1;
    }

    /**
     * Returns the previous seat, (mySeat + players.length - 1) % players.length, for 3 or 4
     * players, and -1 for any other count.
     */
    private byte seatRight()
    {
        if(players.length == 3)
        {
            if(mySeat == 0)
                return 2;
            if(mySeat == 1)
                return 0;
            if(mySeat == 2)
                return 1;
        } else
        if(players.length == 4)
        {
            if(mySeat == 0)
                return 3;
            if(mySeat == 1)
                return 0;
            if(mySeat == 2)
                return 1;
            if(mySeat == 3)
                return 2;
        }
        return -1;
    }

    /**
     * A target of -1 uses the MessageSender constructor without a target. Either way the call
     * returns once the MessageSender has been started.
     */
    private void sendAsync(int command, int target, byte[] data)
    {
        if(target == -1)
        {
            new MessageSender(this, command, data).start();
            return;
        }
        new MessageSender(this, command, target, data).start();
    }

    /**
     * Shows an error Alert, blocks the calling thread for one second, then makes the canvas
     * current again.
     */
    protected void showError(String err)
    {
        Alert alert = new Alert("L\u1ED7i", err, null, AlertType.ERROR);
        app.getDisplay().setCurrent(alert);
        try
        {
            Thread.sleep(1000L);
        }
        catch(InterruptedException ex)
        {
            ex.printStackTrace();
        }
        app.getDisplay().setCurrent(this);
    }

    /**
     * Display.vibrate takes a duration in milliseconds.
     */
    private void vibrate(int length)
    {
        Display.getDisplay(app).vibrate(length);
    }

    /**
     * Walks forward from currentTurn, wrapping after the last seat, past seats that have finished
     * (status not 0) or have passed, and always stops at lastPlayer. The walk ends within
     * players.length steps as long as lastPlayer is a valid seat. For example, with 4 seats,
     * currentTurn 1, lastPlayer 0 and seat 2 passed, it returns 3; if seat 3 had also passed, it
     * would return 0.
     */
    private byte nextActivePlayer()
    {
        byte s = currentTurn;
        do
        {
            if(++s == players.length)
                s = 0;
        } while(s != lastPlayer && (players[s].status != 0 || players[s].passed));
        return s;
    }

    // Computer move for the player whose turn it is, taking at least minTurnMillis
    private void runAI()
    {
        // The start time is kept so the move can be padded to at least minTurnMillis below.
        long startTimeMillis = System.currentTimeMillis();
        Flags computer = new Flags(players.length, currentTurn);
        // All hands are copied seat by seat into one array sized players.length * cardsPerHand, so
        // every cards array must be exactly cardsPerHand long or the copy overruns.
        byte allCards[] = new byte[players.length * Constants.cardsPerHand];
        int k = 0;
        for(int i = 0; i < players.length; i++)
        {
            for(int j = 0; j < players[i].cards.length; j++)
                allCards[k++] = players[i].cards[j];

        }

        // skipTurn marks a seat that still has cards with -1 if it has passed and 0 if not; seats
        // with no cards keep the array default of 0.
        byte skipTurn[] = new byte[players.length];
        int n = players.length;
        while(--n >= 0)
        {
            if(players[n].cardCount() != 0)
                skipTurn[n] = (byte)(players[n].passed ? -1 : 0);
        }
        // Element 1 of the returned Vector is read as a TurnResult: a pass goes through passTurn,
        // and anything else plays its cards through playHand, the same paths a human move takes.
        Vector move = computer.evaluate((byte)0, new HandState(allCards, skipTurn, lastHand), currentTurn);
        long elapsedTime = System.currentTimeMillis() - startTimeMillis;
        // For example, if the evaluation took 120 ms, the thread sleeps another 380 ms so a
        // computer turn never shows up faster than 500 ms.
        if(elapsedTime < minTurnMillis)
            try
            {
                Thread.sleep(minTurnMillis - elapsedTime);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        if(((TurnResult)move.elementAt(1)).isPass())
        {
            passTurn(currentTurn);
        } else
        {
            playHand(currentTurn, ((TurnResult)move.elementAt(1)).cards);
        }
    }

    /**
     * Puts a hand on the table for a seat: plays the sound, records the hand in the history,
     * removes the cards from the seat, sends the play when it is the local seat's, and then either
     * scores a seat that has run out of cards, clears the trick when no other seat can answer, or
     * passes the turn on.
     */
    private void playHand(byte seat, byte hand[])
    {
        // Clearing Flags.newGame after the first play makes later calls to startRound pick the
        // previous round's first finisher rather than the lowest card.
        if(Flags.newGame)
            Flags.newGame = false;
        // The chop sound plays when the table held a combination or a single card above 48 and the
        // new hand is a combination; any other play uses the normal card sound.
        if(settings.soundOn)
            if(lastHand != null && (Constants.isCombination(lastHand) || lastHand.length == 1 && lastHand[0] > 48) && Constants.isCombination(hand))
                notifier.playChop();
            else
                notifier.playCard();
        // The same array becomes lastHand and is appended to the history, so it must not be
        // changed after this call.
        lastHand = hand;
        historyHands.addElement(lastHand);
        historyOwners.addElement(new Byte(seat));
        lastPlayer = seat;
        players[seat].playCards(hand);
        // Only this phone's own plays are sent; a play received from another phone is not sent
        // again.
        if(gameType != 0 && seat == mySeat)
        {
            // The message is laid out as seat, count, then the cards; for example, seat 1 playing
            // two cards sends [1, 2, c0, c1].
            byte array[] = new byte[hand.length + 2];
            array[0] = seat;
            array[1] = (byte)hand.length;
            for(int i = 0; i < hand.length; i++)
                array[i + 2] = hand[i];

            sendAsync(1, -1, array);
        }
        if(players[seat].cardCount() == 0)
        {
            byte b;
            // In sequential play, status becomes 1 plus the number of other seats that have
            // already finished, which is the seat's finishing place; for example, with two other
            // seats already out it becomes 3.
            if(sequentialPlay)
            {
                players[seat].status = 1;
                for(int i = 0; i < players.length; i++)
                    if(players[i].status != 0 && i != seat)
                        players[seat].status++;

                if(autoPass)
                {
                    // seatPoints is indexed by players.length - status - 1; in a four-player game,
                    // the first, second and third finishers get entries 2, 1 and 0.
                    players[seat].roundPoints += Constants.seatPoints[players.length - players[seat].status - 1];
                    players[seat].score += Constants.seatPoints[players.length - players[seat].status - 1];
                    if(players[seat].score >= settings.scoreLimit)
                    {
                        state = 11;
                        if(settings.soundOn)
                            notifier.playWin();
                    } else
                    if(players[seat].status == players.length - 1)
                    {
                        b = Constants.bonus(players);
                        players[seat].roundPoints += b;
                        players[seat].score += b;
                        if(players[seat].score >= settings.scoreLimit)
                        {
                            state = 11;
                            if(settings.soundOn)
                                notifier.playWin();
                        } else
                        {
                            cursor = 0;
                            state = 10;
                        }
                    }
                }
            } else
            {
                // Without sequential play, the first seat out ends the round at once with
                // seatPoints[players.length - 2] plus the bonus.
                players[seat].roundPoints += Constants.seatPoints[players.length - 2];
                b = Constants.bonus(players);
                players[seat].status = 1;
                players[seat].roundPoints += b;
                players[seat].score += b;
                if(players[seat].score >= settings.scoreLimit)
                    state = 11;
                else
                    state = 10;
            }
            // On a round end the method returns before moving the turn, so currentTurn stays on
            // the finisher.
            if(state == 11 || state == 10)
                return;
            currentTurn = nextActivePlayer();
        } else
        if(nextActivePlayer() == lastPlayer)
        {
            // No other seat can answer this hand, so the table is cleared, pass flags are reset
            // and the same seat leads again. Solo games paint and pause 500 ms first, so the
            // hand stays visible before it is cleared.
            if(gameType == 0)
            {
                repaint();
                serviceRepaints();
                try
                {
                    Thread.sleep(500L);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // The history is cleared together with lastHand, so the bonus check in passTurn sees
            // only the hands played since the last clear.
            lastHand = null;
            historyHands = new Vector();
            historyOwners = new Vector();
            int i = players.length;
            while(--i >= 0)
                players[i].passed = false;
            // The seat that played last leads the new trick; with lastHand null it cannot pass.
            currentTurn = lastPlayer;
        } else
        {
            currentTurn = nextActivePlayer();
        }
    }

    /**
     * Marks the seat as passed and moves the turn on. When the turn comes back to lastPlayer, the
     * trick ends: Constants.bonus over the trick's history goes to that seat when positive, the
     * table and pass flags are cleared, and the lead moves on if that seat has already finished.
     */
    private void passTurn(byte seat)
    {
        if(settings.soundOn)
        {
            notifier.playPass();
        }
        players[seat].passed = true;
        currentTurn = nextActivePlayer();
        if(currentTurn == lastPlayer)
        {
            byte b = Constants.bonus(historyHands, historyOwners, players);
            if(b > 0)
            {
                players[currentTurn].roundPoints += b;
                players[currentTurn].score += b;
                if(settings.vibrateOn)
                    vibrate(500);
            }
            lastHand = null;
            historyHands = new Vector();
            historyOwners = new Vector();
            int j = players.length;
            while(--j >= 0)
                players[j].passed = false;
            // A lastPlayer that has run out of cards cannot lead, so the turn goes to the next
            // seat with status 0 after it, or stays put if there is none.
            if(players[currentTurn].status != 0)
                currentTurn = nextActivePlayer();
        }
    }

    /**
     * Resets every seat for a new round and picks who starts. Right after a deal it is called from
     * the run loop, and from outside through beginRound.
     */
    private void startRound()
    {
        for(byte s = 0; s < players.length; s++)
        {
            players[s].resetForRound();
            players[s].passed = false;
            players[s].ready = false;
        }

        // On a new game, or before any round, the seat whose first card (cards[0]) is lowest
        // starts, and ties keep the earlier seat; for example, first cards 12, 5, 5 and 30 give
        // seat 1.
        if(Flags.newGame || currentTurn == -1)
        {
            currentTurn = 0;
            for(byte s = 0; s < players.length; s++)
                if(players[s].cards[0] < players[currentTurn].cards[0])
                    currentTurn = s;

        } else
        {
            // Otherwise the seat that finished the last round with status 1 starts; if none has
            // it, currentTurn keeps its value.
            for(byte s = 0; s < players.length; s++)
                if(players[s].status == 1)
                {
                    currentTurn = s;
                    break;
                }

        }
        // Status and round points are cleared only after the starter is chosen, because the choice
        // above reads status.
        for(byte s = 0; s < players.length; s++)
        {
            players[s].status = 0;
            players[s].roundPoints = 0;
        }

        // lastPlayer is set to the starter so that it leads, and the pass check in keyPressed
        // stops it from passing.
        lastPlayer = currentTurn;
        lastHand = null;
        historyHands = new Vector();
        historyOwners = new Vector();
        // sendingTurn is cleared when a computer seat starts, so the run loop can call runAI for
        // it.
        if(gameType == 0 && currentTurn != mySeat)
            sendingTurn = false;
        state = 1;
    }

    /**
     * Draws into the back buffer when there is one, or straight to the screen otherwise. It clears
     * to black, draws the screen for the current state, and copies the buffer to the screen at the
     * end.
     */
    protected void paint(Graphics graphics)
    {
        Graphics g;
        if(backBuffer == null)
            g = graphics;
        else
            g = backBuffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch(state)
        {
        case 0:
            mainMenu.draw(g);
            break;

        case 1:
            drawTable(g);
            // On the local turn, the play hint is shown when the selection could be played.
            // Otherwise, with a hand on the table, the no-selection hint is shown while no card is
            // selected; the count stops at the first slot holding 127.
            if(currentTurn == mySeat)
            {
                boolean isValidSelection = Constants.isValidSelection(players[mySeat].selectedCards(), players[mySeat].cards[0]);
                if(currentTurn == lastPlayer && isValidSelection || isValidSelection && Constants.beats(lastHand, players[mySeat].selectedCards()))
                    Icons.drawPlayHint(g, 0, screenHeight - 16);
                else
                if(lastHand != null)
                {
                    MenuItem hand = players[mySeat];
                    byte count = 0;
                    for(int j = 0; j < hand.cards.length && hand.cards[j] != 127; j++)
                    {
                        if(hand.selected[j])
                            count++;
                    }

                    if(count == 0)
                        Icons.drawNoSelectionHint(g, 0, screenHeight - 18);
                }
            }
            // Only one overlay is shown at a time, and the round points win when both '*' and '#'
            // toggles are on.
            if(showRoundPoints)
                drawRoundPoints(g);
            else
            if(showScoreBoard)
                drawScoreBoard(g);
            ImageUtil.drawPanel(g, screenWidth - 39, screenHeight - 17, 39, 17);
            Icons.drawMenuKey(g, screenWidth - 36, screenHeight - 14);
            break;

        case 2:
            gameMenu.draw(g);
            break;

        case 4:
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawRegion(Resources.cardSheet(), 0, 131, 146, 14, 0, centerX - 73, centerY - 7, 20);
            g.drawRegion(Resources.cardSheet(), 57, 44, 42, 14, 0, 1, screenHeight - 15, 20);
            Icons.drawCancelKey(g, screenWidth - 27, screenHeight - 12);
            break;

        case 7:
            drawBackground(g);
            // The dealing seat sees one image when every other seat is ready and another while
            // waiting; the other seats see a third region.
            if(players[mySeat].status == 1 || gameType == 0)
            {
                boolean canStart = true;
                if(gameType != 0)
                    for(int j = 0; j < players.length; j++)
                        if(j != mySeat && !players[j].ready)
                        {
                            canStart = false;
                            break;
                        }

                if(canStart)
                    g.drawRegion(Resources.cardSheet(), 122, 0, 27, 10, 0, 1, screenHeight - 11, 20);
                else
                    g.drawRegion(Resources.cardSheet(), 0, 145, 57, 13, 0, centerX - 28, centerY - 7, 20);
            } else
            {
                g.drawRegion(Resources.cardSheet(), 0, 145, 110, 14, 0, centerX - 55, centerY - 7, 20);
            }
            Icons.drawMenuKey(g, screenWidth - 33, screenHeight - 14);
            if(showRoundPoints)
                drawRoundPoints(g);
            else
            if(showScoreBoard)
                drawScoreBoard(g);
            break;

        // The round-result screen shows every seat face up, the local hand with unplayable cards
        // marked, and the round points with bonus icons.
        case 10:
            drawBackground(g);
            drawLastHand(g);
            drawHandWithStuckCards(g);
            drawPlayers(g, false, true);
            drawRoundPoints(g);
            ImageUtil.drawPanel(g, 0, screenHeight - 17, screenWidth, 17);
            Icons.drawTurnBar(g, centerX - 54, screenHeight - 17);
            break;

        case 11:
        {
            drawBackground(g);
            drawLastHand(g);
            drawHandWithStuckCards(g);
            drawPlayers(g, false, true);
            // The winner is the first seat at or above the score limit, and seat 0 if none is.
            int winner = 0;
            for(int i = 0; i < players.length; i++)
            {
                if(players[i].score < settings.scoreLimit)
                    continue;
                winner = i;
                break;
            }

            int titleHeight = Fonts.getInstance().font().getHeight() + 4;
            int bannerWidth = screenWidth;
            // The banner is one title line plus 2 pixels plus 23, the height of the region drawn
            // under the name.
            int bannerHeight = titleHeight + 2 + 23;
            Image banner = Image.createImage(bannerWidth, bannerHeight);
            Graphics bannerG = banner.getGraphics();
            bannerG.setColor(0xff0000);
            bannerG.fillRect(0, 0, bannerWidth, bannerHeight);
            ImageUtil.drawBlended(g, banner, 0, 0, 137);
            g.setFont(Fonts.getInstance().titleFont());
            g.setColor(0xff);
            String name = players[winner].name;
            int nameWidth = Fonts.getInstance().stringWidth(name, g.getFont());
            g.drawString(name, centerX - (nameWidth >> 1), 2, 20);
            // 136 is the width of the region drawn at winX, so it is centred horizontally.
            int winX = (screenWidth - 136) >> 1;
            int winY = titleHeight + 2;
            g.drawRegion(Resources.cardSheet(), 0, 188, 136, 23, 0, winX, winY, 20);
            drawScoreBoard(g);
            ImageUtil.drawPanel(g, 0, screenHeight - 18, 61, 18);
            g.drawRegion(Resources.cardSheet(), 68, 85, 55, 16, 0, 1, screenHeight - 17, 20);
            ImageUtil.drawPanel(g, screenWidth - 32, screenHeight - 18, 32, 18);
            Icons.drawCancelKey(g, screenWidth - 29, screenHeight - 12);
            break;
        }

        case 12:
        {
            // For example, on a 240x320 screen centerX is 120 and centerY 160, giving menuX 30,
            // menuY 80, menuW 180 and menuH 160, since 160 is more than 72. Rows are 18 pixels
            // high below an 18-pixel title, and the highlight sits at menuY + 18 + menuCursor *
            // 18.
            int menuX = centerX >> 2;
            int menuY = centerY >> 1;
            int menuW = screenWidth - (centerX >> 1);
            int menuH = 72;
            if(72 < centerY)
                menuH = centerY;
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            ImageUtil.drawPanel(g, menuX, menuY, menuW, menuH);
            g.setColor(0xaaaaaa);
            g.drawLine(menuX, menuY + 18, menuX, menuY + menuH);
            g.drawLine(menuX, menuY + menuH, menuX + menuW, menuY + menuH);
            g.drawLine(menuX + menuW - 1, menuY + 18, menuX + menuW - 1, menuY + menuH);
            Icons.drawTitleIcon(g, centerX - 20, menuY + 2, 20);
            ImageUtil.drawHighlight(g, menuX + 1, menuY + 18 + menuCursor * 18, menuW - 2, 18);
            g.drawRegion(Resources.cardSheet(), 114, 13, 34, 16, 0, menuX + 3, menuY + 18 + 2, 20);
            g.drawRegion(Resources.cardSheet(), 90, 0, 32, 13, 0, menuX + 3, menuY + 18 + 18 + 2, 20);
            Icons.drawScoreTitle(g, menuX + 3, menuY + 18 + 36 + 2);
            int checkBoxX = menuX + menuW - 12 - 3;
            Icons.drawCheckbox(g, checkBoxX, menuY + 18 + 3, settings.soundOn);
            Icons.drawCheckbox(g, checkBoxX, menuY + 18 + 18 + 3, settings.vibrateOn);
            g.setFont(Fonts.getInstance().font());
            g.setColor(0xffffff);
            String limit = String.valueOf(settings.scoreLimit);
            int limitWidth = Fonts.getInstance().stringWidth(limit, g.getFont());
            g.drawString(limit, menuX + menuW - limitWidth - 3, menuY + 18 + 36 + 2, 20);
            Icons.drawBackKey(g, 1, screenHeight - 13);
            Icons.drawOkKey(g, screenWidth - 51, screenHeight - 14);
            break;
        }

        case 14:
            g.drawImage(Resources.splashImage(), 0, 0, 20);
            Icons.drawOkKey(g, screenWidth - 51, screenHeight - 14);
            break;

        case 15:
        {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            g.setFont(Fonts.getInstance().titleFont());
            String title = app.getApplicationFullName();
            int titleWidth = Fonts.getInstance().stringWidth(title, g.getFont());
            g.drawString(title, centerX - (titleWidth >> 1), centerY >> 1, 20);
            CardRenderer.drawCard((byte)47, g, centerX - (Layout.handCardWidth >> 1), centerY - (Layout.handCardHeight >> 1), 0xffffff, false, handCardSize);
            g.setFont(Fonts.getInstance().font());
            g.setColor(0xffffff);
            String vendor = app.getApplicationVendor();
            int vendorWidth = Fonts.getInstance().stringWidth(vendor, g.getFont());
            // The vendor line sits four font heights above the bottom and the web site line two.
            g.drawString(vendor, centerX - (vendorWidth >> 1), screenHeight - (g.getFont().getHeight() << 2), 20);
            String web = app.getApplicationWebSite();
            int webWidth = Fonts.getInstance().stringWidth(web, g.getFont());
            g.drawString(web, centerX - (webWidth >> 1), screenHeight - (g.getFont().getHeight() << 1), 20);
            Icons.drawOkKey(g, screenWidth - 51, screenHeight - 14);
            break;
        }

        case 17:
            drawTable(g);
            drawScoreBoard(g);
            Icons.drawTurnBar(g, centerX - 54, screenHeight - 17);
            break;

        // During the deal the other seats show landedCounts[seat] backs, the local seat shows its
        // landed cards face down in the full-hand layout, and the flying card is drawn last so it
        // stays on top.
        case 18:
        {
            drawBackground(g);
            drawPlayers(g, true, false);
            byte dealt = landedCounts[mySeat];
            int handWidth = (Constants.cardsPerHand - 1) * Layout.seatSpacing + Layout.seatCardWidth;
            int startX = screenWidth - handWidth >> 1;
            for(int i = 0; i < dealt; i++)
                CardRenderer.drawCardBack(g, startX + i * Layout.seatSpacing, screenHeight - Layout.seatCardHeight);

            CardRenderer.drawCardBack(g, animX, animY);
            break;
        }

        default:
            break;
        }
        if(backBuffer != null)
            graphics.drawImage(backBuffer, 0, 0, 20);
    }

    /**
     * The static helpers from here on give other classes of the package access to private fields
     * and methods; the set and reset helpers return the value they store.
     */
    static int setGameType(TienLenCanvas canvas, int type)
    {
        canvas.gameType = type;
        return type;
    }

    static byte[] setLastHand(TienLenCanvas canvas, byte[] hand)
    {
        canvas.lastHand = hand;
        return hand;
    }

    static Vector setHistoryHands(TienLenCanvas canvas, Vector hands)
    {
        canvas.historyHands = hands;
        return hands;
    }

    static Vector setHistoryOwners(TienLenCanvas canvas, Vector owners)
    {
        canvas.historyOwners = owners;
        return owners;
    }

    /**
     * The byte argument is not used; dealtCount is always set to 0.
     */
    static byte resetDealtCount(TienLenCanvas canvas, byte b)
    {
        canvas.dealtCount = 0;
        return 0;
    }

    static byte setReturnState(TienLenCanvas canvas, byte value)
    {
        canvas.returnState = value;
        return value;
    }

    static byte setStateAfterInfo(TienLenCanvas canvas, byte value)
    {
        canvas.stateAfterInfo = value;
        return value;
    }

    static byte setStateAfterAbout(TienLenCanvas canvas, byte value)
    {
        canvas.stateAfterAbout = value;
        return value;
    }

    static byte getSavedState(TienLenCanvas canvas)
    {
        return canvas.savedState;
    }

    static int getGameType(TienLenCanvas canvas)
    {
        return canvas.gameType;
    }

    static void send(TienLenCanvas canvas, int command, int target, byte[] data)
    {
        canvas.sendAsync(command, target, data);
    }

    /**
     * Lets a session change the state and bring the canvas back to the display in one call.
     */
    static void showState(TienLenCanvas canvas, int newState)
    {
        canvas.state = (byte)newState;
        canvas.app.getDisplay().setCurrent(canvas);
    }

    /**
     * Returns true only when every connection reports closed, and then moves to the main menu and
     * saves when sound is on. An empty connections array counts as all closed; a null one is not
     * allowed.
     */
    static boolean allConnectionsClosed(TienLenCanvas canvas)
    {
        boolean allClosed = true;
        for(int i = 0; i < canvas.connections.length; i++)
            if(!canvas.connections[i].isClosed())
                allClosed = false;

        if(allClosed)
        {
            canvas.state = 0;
            if(canvas.settings.soundOn)
                SaveManager.getInstance().save();
        }
        return allClosed;
    }

    static void removePlayer(TienLenCanvas canvas, int index)
    {
        // The seat whose seatIndex equals index is dropped, and later seats move down one place
        // with their seatIndex reduced by one. Exactly one seat must carry that index, or the new
        // array is overrun or left with a null. mySeat, currentTurn and lastPlayer are shifted to
        // match; a turn or lead held by the seat that left passes to the next seat.
        MenuItem[] remaining = new MenuItem[canvas.players.length - 1];
        int n = 0;
        for(int i = 0; i < canvas.players.length; i++)
        {
            if(canvas.players[i].seatIndex < index)
            {
                remaining[n++] = canvas.players[i];
            } else
            if(canvas.players[i].seatIndex > index)
            {
                remaining[n] = canvas.players[i];
                remaining[n++].seatIndex--;
            }
        }

        canvas.players = remaining;
        if(canvas.mySeat > index)
            canvas.mySeat--;
        if(canvas.currentTurn > index)
            canvas.currentTurn--;
        if(canvas.lastPlayer > index)
            canvas.lastPlayer--;
        // The modulo wraps a turn that pointed past the new last seat back to 0; for example, with
        // 4 seats and currentTurn 3, removing index 3 leaves 3, which becomes 0 with 3 seats.
        canvas.currentTurn %= canvas.players.length;
        canvas.lastPlayer %= canvas.players.length;
    }

    /**
     * Applies a pass received from elsewhere with the same rules as a local pass, on the caller's
     * thread.
     */
    static void passTurnOf(TienLenCanvas canvas, byte seat)
    {
        canvas.passTurn(seat);
    }

    /**
     * Applies a play received from elsewhere through playHand on the caller's thread; since seat
     * differs from mySeat, it is not sent again.
     */
    static void playHandOf(TienLenCanvas canvas, byte seat, byte[] hand)
    {
        canvas.playHand(seat, hand);
    }

    static Vector getHistoryHands(TienLenCanvas canvas)
    {
        return canvas.historyHands;
    }

    static Vector getHistoryOwners(TienLenCanvas canvas)
    {
        return canvas.historyOwners;
    }

    static byte setLastPlayer(TienLenCanvas canvas, byte seat)
    {
        canvas.lastPlayer = seat;
        return seat;
    }

    static byte nextActivePlayerOf(TienLenCanvas canvas)
    {
        return canvas.nextActivePlayer();
    }

    static byte getLastPlayer(TienLenCanvas canvas)
    {
        return canvas.lastPlayer;
    }

    static boolean isSequentialPlay(TienLenCanvas canvas)
    {
        return canvas.sequentialPlay;
    }

    static boolean isAutoPass(TienLenCanvas canvas)
    {
        return canvas.autoPass;
    }

    static byte setTargetPlayer(TienLenCanvas canvas, byte seat)
    {
        canvas.targetPlayer = seat;
        return seat;
    }

    static byte setDealtRow(TienLenCanvas canvas, byte row)
    {
        canvas.dealtRow = row;
        return row;
    }

    static byte setDealtCard(TienLenCanvas canvas, byte card)
    {
        canvas.dealtCard = card;
        return card;
    }

    static byte getTargetPlayer(TienLenCanvas canvas)
    {
        return canvas.targetPlayer;
    }

    static byte getDealtRow(TienLenCanvas canvas)
    {
        return canvas.dealtRow;
    }

    static byte getDealtCard(TienLenCanvas canvas)
    {
        return canvas.dealtCard;
    }

    static byte[] setLandedCounts(TienLenCanvas canvas, byte[] counts)
    {
        canvas.landedCounts = counts;
        return counts;
    }

    static byte[] getLandedCounts(TienLenCanvas canvas)
    {
        return canvas.landedCounts;
    }

    /**
     * Like resetDealtCount, this ignores its argument and sets the deal progress to 0.
     */
    static byte resetDealIndex(TienLenCanvas canvas, byte b)
    {
        canvas.dealIndex = 0;
        return 0;
    }

    static byte setDealSeat(TienLenCanvas canvas, byte seat)
    {
        canvas.dealSeat = seat;
        return seat;
    }

    /**
     * Lets a session start the round once the deal has finished on its side.
     */
    static void beginRound(TienLenCanvas canvas)
    {
        canvas.startRound();
    }

    /**
     * These card sizes are static, so all canvases share them; the constructor sets them again.
     */
    private static int handCardSize = 2;
    private static int playedCardSize = 2;
    private static int seatCardSize = 1;
    /**
     * Lower bound, in milliseconds, on the time runAI takes for one computer move.
     */
    private static int minTurnMillis = 500;
    protected BaiTienLen app;
    public GameSettings settings;
    protected Menu mainMenu;
    protected Menu gameMenu;
    /**
     * Loop condition of run; set by stopGame and by the exit key on the main menu.
     */
    private boolean exiting;
    /**
     * One entry per seat, indexed by seat number; each entry's seatIndex must equal its position.
     */
    protected MenuItem players[];
    protected byte mySeat;
    /**
     * Seat whose turn it is, or -1 before the first round.
     */
    protected byte currentTurn;
    // Volatile: the run loop reads it over and over while the key handler and sessions change it.
    protected volatile byte state;
    /**
     * 0 for solo games with computer seats; other values send moves to the connections, and 1 and
     * 2 also change the menus and the score-limit handling.
     */
    private int gameType;
    private int screenHeight;
    private int screenWidth;
    private int centerX;
    private int centerY;
    /**
     * Closed when the run loop ends and checked by allConnectionsClosed.
     */
    Session connections[];
    /**
     * Seat that played lastHand; when the table is empty, the seat that leads.
     */
    private byte lastPlayer;
    /**
     * Hand now on the table, or null when a trick has just been cleared or the round has just
     * started.
     */
    private byte lastHand[];
    private volatile boolean sendingTurn;
    /**
     * historyHands and historyOwners run in parallel: the hand at index i was played by the seat
     * held as a Byte at index i, and the two are always replaced together.
     */
    private Vector historyHands;
    private Vector historyOwners;
    /**
     * Index of the highlighted card in the local hand; playing resets it to 0.
     */
    private byte cursor;
    /**
     * targetPlayer, dealtCard and dealtRow describe the last card dealt and can be read and
     * written through the static helpers.
     */
    private byte targetPlayer;
    private byte dealtCard;
    private byte dealtRow;
    private byte dealtCount;
    private boolean autoPass;
    private boolean sequentialPlay;
    /**
     * dealIndex counts cards placed so far, dealCol is the slot of the card in flight and dealSeat
     * its seat.
     */
    private byte dealIndex;
    private byte dealCol;
    private byte dealSeat;
    /**
     * Cards landed per seat during the deal; remade at the start of each deal.
     */
    private byte landedCounts[];
    /**
     * Top-left position of the flying card and its movement per 40 ms frame.
     */
    private int animX;
    private int animY;
    private int animStepX;
    private int animStepY;
    /**
     * Null when the platform double-buffers; otherwise the off-screen image that paint draws into.
     */
    private Image backBuffer;
    /**
     * Highlighted row of the options screen, from 0 to 2.
     */
    private byte menuCursor;
    /**
     * States to return to when leaving the options, instructions and about screens.
     */
    private byte returnState;
    private byte savedState;
    private byte stateAfterInfo;
    private byte stateAfterAbout;
    private boolean showRoundPoints;
    private boolean showScoreBoard;
    /**
     * Null until sound is on; handleMenuKey drops it when sound is switched off.
     */
    Notifier notifier;

}
