/*
  Handles cinematic scene initialization and playback.
*/
public final class CinematicManager
{
    /**
     * Returns false when cinematicId is not in cinematicIds. In that case only cinematicSkippable and
     * the prompts have changed.
     */
    static boolean startCinematic(int cinematicId, boolean skippable)
    {
        GameState.cinematicSkippable = skippable;

        // Prompts are changed only for a skippable start. A non-skippable start leaves the prompts
        // that were already showing.
        if (skippable)
            ScreenController.setPrompts(-2, 5, false);

        // i is declared outside the loop because its final value is used afterwards. It is either
        // the matched index or cinematicCount when nothing matched.
        int i;

        // The scan runs linearly over cinematicIds from 0 to cinematicCount - 1 and breaks at the
        // first match, so with duplicate IDs the lowest index wins. With cinematicCount 0 the loop
        // never runs, i stays 0, and the start fails.
        for (i = 0; i < GameState.cinematicCount; i++)
        {
            if (GameState.cinematicIds[i] == cinematicId)
            {
                new StringBuffer().append("StartCinematicID    CINE ID STORAGE   ").append(cinematicId);
                break;
            }
        }

        // For example, with cinematicCount 3 and no match, i ends at 3 and false is returned. With
        // a match at index 1, i stays 1 and the else branch runs.
        if (i == GameState.cinematicCount)
        {
            new StringBuffer().append("Fail to Start Cinematic  : ").append(cinematicId);
            return false;
        }
        else
        {
            // Every actor on list 1 is visited by following next links until null. Each gets
            // cinematicIndex -1 and cinematicFrame 0, so none keeps values from an earlier
            // cinematic.
            for (Actor actor = Actor.lists[1]; actor != null; actor = actor.next)
            {
                actor.cinematicIndex = -1;
                actor.cinematicFrame = 0;
            }

            // The mode is switched only after the ID is found, so a failed start never changes the
            // cinematic mode. endCinematic later sets mode 3.
            GameState.setCinematicMode(2);
            // cinematicSerial is bumped on every start, so each start gets a new value.
            GameState.cinematicSerial++;

            new StringBuffer().append("Set Game State to Cinematic ").append(GameState.cinematicSerial);
            // pendingCinematic is cleared on every successful start. The camera opcodes 11 and 12
            // in updateCinematicTrack clear it again whenever they run.
            GameState.pendingCinematic = null;

            // A null player is allowed and skips this block. Otherwise the player is always frozen
            // for the cinematic.
            if (GameState.player != null)
            {
                GameState.player.frozen = true;

                // Animation and motion are reset only when the player has a path. A player with a
                // null path is frozen but keeps its current animation.
                if (GameState.player.path != null)
                {
                    GameState.player.resetAnim(0);
                    GameState.player.clearMotion();
                }
            }

            /* tracks of all cinematics are stored one after another */
            int firstTrack = 0;

            // The tracks of entry i start after the tracks of all earlier entries. For example,
            // trackCounts {3, 2, 4} and i 2 give firstTrack 3 + 2 = 5.
            for (int t = 0; t < i; t++)
                firstTrack += GameState.trackCounts[t];

            // firstTrack and trackTotal are stored in GameState because endCinematic reads them to
            // stop exactly this range. With the example above, tracks 5 to 8 are started here and
            // stopped there.
            GameState.firstTrack = firstTrack;
            GameState.trackTotal = GameState.trackCounts[i];

            // Each track of this cinematic is started with false as its second argument. Only
            // startBackgroundCinematic passes a value chosen by the caller.
            for (int t = 0; t < GameState.trackTotal; t++)
                GameFlow.startTrack(GameState.firstTrack + t, false);

            return true;
        }
    }

    /*
      Clears flag bit 2 on every track of the given cinematic.
    */
    static boolean clearLoopFlags(int id)
    {
        // This is the same first-match linear scan as startCinematic. When no ID matches, no flag
        // changes and false is returned.
        for (int i = 0; i < GameState.cinematicCount; i++)
        {
            if (GameState.cinematicIds[i] == id)
            {
                int firstTrack = 0;

                // The same prefix sum locates the cinematic's first track. For example, counts {2,
                // 3} and i 1 give firstTrack 2, so tracks 2, 3 and 4 are touched.
                for (int t = 0; t < i; t++)
                    firstTrack += GameState.trackCounts[t];

                // Only the trackCounts[i] tracks of this one cinematic change. Tracks of other
                // cinematics keep their flags.
                for (int t = 0; t < GameState.trackCounts[i]; t++)
                {
                    // AND with ~2 clears only the bit of value 2 and keeps every other bit. That
                    // includes the bit of value 1, which updateCinematicTrack tests to decide
                    // whether a track moves between keyframes.
                    GameState.trackFlags[firstTrack + t] &= ~2;
                }

                // True is returned on the first match, even when that cinematic has zero tracks
                // and nothing was cleared.
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the tracks of the first cinematic whose ID matches and passes loop on to every track.
     * Unlike startCinematic, it changes neither the cinematic mode, the serial, the player, nor
     * firstTrack and trackTotal, so endCinematic does not stop these tracks through that range. An
     * unknown ID is ignored without any signal to the caller.
     */
    static void startBackgroundCinematic(int id, boolean loop)
    {
        new StringBuffer().append("_nCinematicsCount = ").append(GameState.cinematicCount);

        // The method returns right after the first match, so a duplicated ID starts the tracks of
        // only one entry.
        for (int i = 0; i < GameState.cinematicCount; i++)
        {
            if (GameState.cinematicIds[i] == id)
            {
                new StringBuffer().append("StartBackGroundCinematicID ").append(id);
                playCinematicTracks(i, loop);
                return;
            }
        }
    }

    /**
     * Computes the first global track index of cinematicIndex as the sum of the track counts
     * before it, then starts that many consecutive tracks. cinematicIndex must be below
     * cinematicCount, which the scan in startBackgroundCinematic ensures.
     */
    private static void playCinematicTracks(int cinematicIndex, boolean loop)
    {
        int firstTrack = 0;

        for (int i = 0; i < cinematicIndex; i++)
            firstTrack += GameState.trackCounts[i];

        new StringBuffer().append("Num of tracks in : ").append(cinematicIndex).append(" = ").append(GameState.trackCounts[cinematicIndex]);

        // For example, counts {3, 2, 4} and index 2 start tracks 5, 6, 7 and 8, each with the same
        // loop value.
        for (int t = 0; t < GameState.trackCounts[cinematicIndex]; t++)
            GameFlow.startTrack(firstTrack + t, loop);
    }

    /**
     * Ends the cinematic last begun by startCinematic. The tracks stopped are firstTrack to
     * firstTrack + trackTotal - 1, as recorded there.
     */
    static void endCinematic()
    {
        // Trigger event 23 is raised on the player before any track is stopped. Its handling
        // therefore runs while the cinematic's tracks are still active.
        ObjectBehavior.handleTriggerEvent(GameState.player, 23, -1);

        for (int i = 0; i < GameState.trackTotal; i++)
            GameFlow.stopTrack(GameState.firstTrack + i);

        // Mode 3 is set last, after every track in the range is stopped. startCinematic sets mode
        // 2.
        GameState.setCinematicMode(3);
    }

    /*
      Advances one track by a frame. Returns true when the track has no more commands.
    */
    static boolean updateCinematicTrack(int trackIndex)
    {
        // A trackPos of -1 marks a finished track. It keeps reporting done, and trackTimer stops
        // advancing.
        if (GameState.trackPos[trackIndex] == -1)
        {
            return true;
        }
        else
        {
            // The timer is advanced before the comparison. A keyframe therefore fires on the call
            // where the incremented timer equals its time; for example, a timer at 9 and a key
            // time of 10 fire on this call.
            GameState.trackTimer[trackIndex]++;
            // Each keyframe starts with a 16-bit little-endian time, low byte first. For example,
            // the bytes 0x2C, 0x01 give 0x012C = 300. The short cast makes values with the top bit
            // set negative.
            short keyTime = (short) (((GameState.cinematicData[GameState.trackPos[trackIndex] + 1] & 0xff) << 8) | (GameState.cinematicData[GameState.trackPos[trackIndex]] & 0xff));

            // Only exact equality fires the keyframe. On every other frame control goes to the
            // in-between branch at the end of the method.
            if (GameState.trackTimer[trackIndex] == keyTime)
            {
                // A keyframe is laid out as 2 bytes of time, 1 byte of command count, then the
                // commands. Each command is an opcode byte followed by its parameters.
                int commandIndex = GameState.trackPos[trackIndex] + 2;

                // The count is read unsigned, so it ranges from 0 to 255. A count of 0 runs no
                // command but still moves trackPos on to the next keyframe below.
                int commandCount = GameState.cinematicData[commandIndex++] & 0xff;

                // Every case has to advance commandIndex by exactly its parameter size, because
                // the next opcode is read right after it. An opcode with no case consumes only its
                // own byte.
                for (int i = 0; i < commandCount; i++)
                {
                    int opcode = GameState.cinematicData[commandIndex++] & 0xff;

                    // Multi-byte parameters are little-endian, and 16-bit ones are sign-extended
                    // through short. For example, the bytes 0xF6, 0xFF read as -10, so coordinates
                    // and arguments can be negative.
                    switch (opcode)
                    {
                        case 11:
                        {
                            // Opcode 11 takes x then y, 4 bytes in all, as the whole-pixel offset
                            // of layer 1. Track type 1 interpolates toward this command.
                            short x = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short y = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            TileAnimation.setOffset(1, x, y);
                            // The camera actor is set from the values the layer holds after
                            // setOffset rather than from x and y directly, so both agree. The
                            // shift by 8 converts to 8-bit fixed point, so 100 becomes 25600.
                            GameState.cameraActor.x = TileAnimation.layerState[1][12] << 8;
                            GameState.cameraActor.y = TileAnimation.getOffsetY(1) << 8;
                            // updateAll runs and updateFlag is set after the jump, the same steps
                            // the in-between scrolling of type 1 takes. Opcode 12 does neither.
                            BattlezoneManager.updateAll();
                            GameState.updateFlag = true;
                            GameState.pendingCinematic = null;
                            break;
                        }

                        case 12:
                        {
                            /* centers the view on the given point */
                            int tx = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            int ty = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            // Half the screen size is taken with integer division. For example,
                            // width 240 and tx 400 give an x offset of 280, while an odd width of
                            // 175 gives a half of 87.
                            TileAnimation.setOffset(1, tx - (GameState.screenWidth / 2), ty - (GameState.screenHeight / 2));
                            GameState.cameraActor.x = TileAnimation.layerState[1][12] << 8;
                            GameState.cameraActor.y = TileAnimation.getOffsetY(1) << 8;
                            GameState.pendingCinematic = null;
                            break;
                        }

                        case 13:
                        {
                            /* parameters are skipped */
                            commandIndex++;
                            // The advances of 1, 2 and 2 bytes, 5 in all, have to match the data
                            // exactly, or every later opcode in this keyframe is misread.
                            commandIndex += 2;
                            commandIndex += 2;
                            break;
                        }

                        /* skipped 14:20 */

                        case 21:
                        {
                            new StringBuffer().append("Object Track Index ").append(trackIndex);
                            // Opcode 21 places the track's actor at a whole-pixel x and y, 4 bytes
                            // in all. It is the command that track type 2 interpolates toward.
                            short objectPosX = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short objectPosY = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            new StringBuffer().append("Object SetPos ").append(trackIndex).append(", ").append(objectPosX).append(", ")
                                    .append(objectPosY);
                            // The shift gives a zero fraction, so the actor lands exactly on the
                            // keyframe position even when interpolation left it a fraction away.
                            GameState.trackActors[trackIndex].x = objectPosX << 8;
                            GameState.trackActors[trackIndex].y = objectPosY << 8;
                            break;
                        }

                        case 22:
                        {
                            // One unsigned byte gives the animation index, 0 to 255. It is read
                            // before the null test, so commandIndex advances even when the actor
                            // or its animation is missing.
                            int anim = GameState.cinematicData[commandIndex++] & 0xff;
                            if ((GameState.trackActors[trackIndex] != null) && (GameState.trackActors[trackIndex].animation != null))
                            {
                                new StringBuffer().append("Object ").append(GameState.trackActors[trackIndex].id).append(" SetAnim ").append(anim);
                                GameState.trackActors[trackIndex].animation.play(anim, -1);
                            }

                            break;
                        }

                        case 23:
                        {
                            // Four bytes are read little-endian into one mask. For example, the
                            // bytes 00 00 80 00 give 0x00800000, the hide bit.
                            int flags = ((GameState.cinematicData[commandIndex + 3] & 0xff) << 24) |
                                        ((GameState.cinematicData[commandIndex + 2] & 0xff) << 16) |
                                        ((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) |
                                        (GameState.cinematicData[commandIndex] & 0xff);
                            commandIndex += 4;
                            new StringBuffer().append("Sprite ").append(GameState.trackActors[trackIndex].spriteId).append(" mmap ")
                                    .append(GameState.trackActors[trackIndex].mmap).append(" Object AddFlags ").append(flags);

                            // Setting this flag also hides the object, and setting the other flag
                            // pauses its animation. Either way, the flags are ORed in.
                            if ((flags & 0x00800000 /* hide/show object */) != 0)
                                GameState.trackActors[trackIndex].hidden = true;

                            if ((flags & 0x20000000 /* pause/resume object */) != 0)
                            {
                                new StringBuffer().append("Stop the Object Anim at Index = ").append(trackIndex);
                                GameState.trackActors[trackIndex].animPaused = true;
                            }

                            GameState.trackActors[trackIndex].flags |= flags;
                            break;
                        }

                        case 24:
                        {
                            // This is the mirror of opcode 23, with the same 4-byte little-endian
                            // mask.
                            int flags = ((GameState.cinematicData[commandIndex + 3] & 0xff) << 24) |
                                        ((GameState.cinematicData[commandIndex + 2] & 0xff) << 16) |
                                        ((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) |
                                        (GameState.cinematicData[commandIndex] & 0xff);
                            commandIndex += 4;
                            new StringBuffer().append("Sprite ").append(GameState.trackActors[trackIndex].spriteId).append(" mmap ")
                                    .append(GameState.trackActors[trackIndex].mmap).append(" Object RemoveFlags ").append(flags);

                            // The hide bit clears hidden and the pause bit clears animPaused,
                            // undoing what opcode 23 set.
                            if ((flags & 0x00800000 /* hide/show object */) != 0)
                                GameState.trackActors[trackIndex].hidden = false;

                            if ((flags & 0x20000000 /* pause/resume object */) != 0)
                            {
                                new StringBuffer().append("Resume the Object Anim  at Index = ").append(trackIndex);
                                GameState.trackActors[trackIndex].animPaused = false;
                            }

                            // Bits are removed with AND NOT, so bits outside the mask are kept.
                            // Removing a bit that was never set has no effect.
                            GameState.trackActors[trackIndex].flags &= ~flags;
                            break;
                        }

                        /* skipped 25:30 */

                        case 31:
                        {
                            /* parameters are skipped */
                            commandIndex += 2;
                            // Opcode 31 advances 4 bytes in total. Opcode 32 below advances 2.
                            commandIndex += 2;
                            break;
                        }

                        case 32:
                        {
                            /* parameter is skipped */
                            commandIndex += 2;
                            break;
                        }

                        /* skipped 33 */

                        case 34:
                        {
                            // Opcode 34 sends an event with only an actor ID and an event ID; -1
                            // fills both remaining slots. Opcodes 35 and 36 add one and two more
                            // 16-bit values, taking 6 and 8 bytes.
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short eventId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.sendEvent(actorId, eventId, -1, -1);
                            break;
                        }

                        case 35:
                        {
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short eventId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short eventArg = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.sendEvent(actorId, eventId, eventArg, -1);
                            break;
                        }

                        case 36:
                        {
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short eventId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short eventArg = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short unused = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            // The fourth value is passed on unchanged as the last argument of
                            // sendEvent.
                            ScriptCommands.sendEvent(actorId, eventId, eventArg, unused);
                            break;
                        }

                        case 37:
                        {
                            // Opcodes 37, 38 and 39 run a script command whose number comes from
                            // the data, with 0, 1 or 2 arguments. Every missing argument is -1.
                            short command = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(command, -1, -1, -1, -1);
                            break;
                        }

                        case 38:
                        {
                            short command = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg1 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(command, arg1, -1, -1, -1);
                            break;
                        }

                        case 39:
                        {
                            short command = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg1 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg2 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(command, arg1, arg2, -1, -1);
                            break;
                        }

                        case 41:
                        {
                            // Opcode 41 does for the track's sprite what 21 does for its actor: it
                            // places it at a whole-pixel position in 8-bit fixed point. Track type
                            // 3 interpolates toward it.
                            short x = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short y = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            GameState.trackSprites[trackIndex].x = x << 8;
                            GameState.trackSprites[trackIndex].y = y << 8;
                            break;
                        }

                        case 42:
                        {
                            // This is the same one-byte animation index as opcode 22, but it is
                            // played on the track's sprite.
                            int anim = GameState.cinematicData[commandIndex++] & 0xff;
                            GameState.trackSprites[trackIndex].animation.play(anim, -1);
                            break;
                        }

                        case 43:
                        {
                            int flags = ((GameState.cinematicData[commandIndex + 3] & 0xff) << 24) |
                                        ((GameState.cinematicData[commandIndex + 2] & 0xff) << 16) |
                                        ((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) |
                                        (GameState.cinematicData[commandIndex] & 0xff);
                            commandIndex += 4;

                            // For sprites, a mask containing the hide bit only sets hidden. The
                            // other bits of that mask are then not ORed into flags, whereas opcode
                            // 23 ORs every bit for actors.
                            if ((flags & 0x00800000 /* hide/show object */) != 0)
                                GameState.trackSprites[trackIndex].hidden = true;
                            else
                                GameState.trackSprites[trackIndex].flags |= flags;

                            break;
                        }

                        case 44:
                        {
                            int flags = ((GameState.cinematicData[commandIndex + 3] & 0xff) << 24) |
                                        ((GameState.cinematicData[commandIndex + 2] & 0xff) << 16) |
                                        ((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) |
                                        (GameState.cinematicData[commandIndex] & 0xff);
                            commandIndex += 4;

                            // Likewise, a mask with the hide bit only clears hidden and leaves the
                            // sprite's flags as they are. Any other mask is removed from flags.
                            if ((flags & 0x00800000 /* hide/show object */) != 0)
                                GameState.trackSprites[trackIndex].hidden = false;
                            else
                                GameState.trackSprites[trackIndex].flags &= ~flags;

                            break;
                        }

                        /* skipped 45:49 */

                        case 50:
                        {
                            // Opcode 50 reads two 16-bit values and passes them in that order to
                            // script command 100.
                            short startMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short cinematicId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            new StringBuffer().append("START CINEMATIC CCMD CALL  ").append(startMode).append("   ").append(cinematicId);
                            new StringBuffer().append("Starting ").append(cinematicId);
                            ScriptCommands.executeCommand(100, startMode, cinematicId, -1, -1);
                            break;
                        }

                        case 51:
                        {
                            // Opcode 51 passes its mode and operand to script command 104, and
                            // opcode 52 does the same with command 105.
                            short valueMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short operand = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(104, valueMode, operand, -1, -1);
                            break;
                        }

                        case 52:
                        {
                            short valueMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short operand = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(105, valueMode, operand, -1, -1);
                            break;
                        }

                        case 53:
                        {
                            // Opcode 53 has a single 16-bit parameter, which goes to script
                            // command 103.
                            short chainMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(103, chainMode, -1, -1, -1);
                            break;
                        }

                        case 54:
                        {
                            // Opcode 54 has a single 16-bit parameter, which goes to script
                            // command 106.
                            short comparisonCode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(106, comparisonCode, -1, -1, -1);
                            break;
                        }

                        case 55:
                        {
                            /* combines the commands 104, 105 and 106 */
                            short valueMode1 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short operand1 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            // The comparison code sits between the two mode and operand pairs in
                            // the data. The whole command is 10 bytes long.
                            short comparisonCode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short valueMode2 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short operand2 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            // The operands come in the order mode, operand, comparison, mode,
                            // operand, but 106 is issued last with the third operand.
                            ScriptCommands.executeCommand(104, valueMode1, operand1, -1, -1);
                            ScriptCommands.executeCommand(105, valueMode2, operand2, -1, -1);
                            ScriptCommands.executeCommand(106, comparisonCode, -1, -1, -1);
                            break;
                        }

                        case 56:
                        {
                            // Opcode 56 passes its two values to script command 107, in the same
                            // layout as opcode 50.
                            short startMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short cinematicId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(107, startMode, cinematicId, -1, -1);
                            break;
                        }

                        case 57:
                        {
                            // Opcode 57 runs the command number from the data with three
                            // arguments, but only when GameState.debug is set. Its 8 bytes are
                            // consumed either way, so the stream stays aligned.
                            short command = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg1 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg2 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg3 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;

                            if (GameState.debug)
                                ScriptCommands.executeCommand(command, arg1, arg2, arg3, -1);

                            break;
                        }

                        case 58:
                        {
                            // Opcode 58 passes its two values to script command 109, in the same
                            // layout as 50 and 56.
                            short startMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short cinematicId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(109, startMode, cinematicId, -1, -1);
                            break;
                        }

                        case 59:
                        {
                            // Opcode 59 is the reverse of 57. When debug is clear, it runs command
                            // 110 with the data's command number as first argument, followed by
                            // the three values. In debug it only consumes its 8 bytes.
                            short command = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg1 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg2 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg3 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;

                            if (!GameState.debug)
                                ScriptCommands.executeCommand(110, command, arg1, arg2, arg3);

                            break;
                        }

                        case 60:
                        {
                            // Opcode 60 passes three 16-bit values, 6 bytes in all, to script
                            // command 111.
                            short textOffset = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short bubbleSide = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(111, textOffset, actorId, bubbleSide, -1);
                            break;
                        }

                        case 61:
                        {
                            // Opcode 61 passes three values, in data order, to script command 112.
                            short valueMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short operand = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short saveSlot = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(112, valueMode, operand, saveSlot, -1);
                            break;
                        }

                        case 62:
                        {
                            // Opcode 62 passes a single value to script command 113.
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(113, actorId, -1, -1, -1);
                            break;
                        }

                        case 63:
                        {
                            // Opcode 63 has the same shape as 57, but runs the data's command
                            // whatever the debug setting.
                            short command = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg1 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg2 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg3 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(command, arg1, arg2, arg3, -1);
                            break;
                        }

                        case 64:
                        {
                            // Opcode 64 passes a single value to script command 116.
                            short messageIndex = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(116, messageIndex, -1, -1, -1);
                            break;
                        }

                        case 65:
                        {
                            // Opcode 65 has the same 6-byte layout as 60 but goes to script
                            // command 118.
                            short textOffset = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short bubbleSide = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(118, textOffset, actorId, bubbleSide, -1);
                            break;
                        }

                        case 66:
                        {
                            // These are held in int but cast through short first, so the sign
                            // extension matches the other cases and a -1 in the data stays -1.
                            // Opcode 66 goes to script command 119.
                            int valueMode = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            int operand = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            int tempSlot = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(119, valueMode, operand, tempSlot, -1);
                            break;
                        }

                        case 67:
                        {
                            // Opcode 67 passes its two values to script command 121.
                            short transitionDirection = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short transitionEffect = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(121, transitionDirection, transitionEffect, -1, -1);
                            break;
                        }

                        case 68:
                        {
                            // Opcode 68 passes three values, in data order, to script command 122.
                            int actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            int impulseX = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            int impulseY = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(122, actorId, impulseX, impulseY, -1);
                            break;
                        }

                        case 69:
                        {
                            // Opcodes 69 to 74 each forward their 16-bit values, in data order, to
                            // one fixed script command: 123, 124, 129, 134, 135 and 136. Unused
                            // arguments are -1.
                            short value = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(123, value, -1, -1, -1);
                            break;
                        }

                        case 70:
                        {
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(124, actorId, -1, -1, -1);
                            break;
                        }

                        case 71:
                        {
                            short groundActorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(129, groundActorId, -1, -1, -1);
                            break;
                        }

                        case 72:
                        {
                            short volumeLevel = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg2 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short arg3 = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(134, volumeLevel, arg2, arg3, -1);
                            break;
                        }

                        case 73:
                        {
                            short actorId = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(135, actorId, -1, -1, -1);
                            break;
                        }

                        case 74:
                        {
                            short id = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            short value = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                            commandIndex += 2;
                            ScriptCommands.executeCommand(136, id, value, -1, -1);
                            break;
                        }
                    }
                }

                // The deltas are zeroed before any lookahead. A track whose next keyframe does not
                // start with its position opcode therefore stays still until that keyframe fires.
                GameState.trackDx[trackIndex] = 0;
                GameState.trackDy[trackIndex] = 0;
                // trackLast keeps the start of the keyframe just run, because trackPos is about to
                // move on.
                GameState.trackLast[trackIndex] = GameState.trackPos[trackIndex];

                // trackEnd marks the end of this track's bytes. Once the commands reach or pass
                // it, the track is finished and the next call returns true, while this call still
                // returns false.
                if (commandIndex >= GameState.trackEnd[trackIndex])
                    GameState.trackPos[trackIndex] = -1;
                else
                {
                    /* per-frame movement towards the position given by the next keyframe */
                    GameState.trackPos[trackIndex] = commandIndex;
                    // trackPos now points at the next keyframe's header. Its time is at
                    // commandIndex, its first opcode at commandIndex + 3 (after 2 time bytes and 1
                    // count byte), and that command's first two 16-bit values at + 4 and + 6.
                    int time = GameState.trackTimer[trackIndex];
                    // nextTime - time is the number of frames until the next keyframe fires. For
                    // example, time 10 and nextTime 30 give 20.
                    int nextTime = (short) (((GameState.cinematicData[commandIndex + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex] & 0xff));
                    int source;
                    int x;
                    int y;

                    // Only the first command of the next keyframe is inspected. It must be the
                    // position opcode of the track type, 11 or 12 for type 1, 21 for type 2 or 41
                    // for type 3, or the deltas stay 0.
                    switch (GameState.trackType[trackIndex])
                    {
                        // Type 0 tracks only run keyframe commands and never get a delta.
                        case 0:
                        {
                            break;
                        }

                        case 1:
                        {
                            /* updating the screen layers */
                            if (GameState.cinematicData[commandIndex + 3] == 11)
                            {
                                x = (short) (((GameState.cinematicData[commandIndex + 4 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 4] & 0xff));
                                y = (short) (((GameState.cinematicData[commandIndex + 6 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 6] & 0xff));
                                // The target and the current offset are both in whole units, so
                                // the difference is shifted by 8 to match the 8-bit fixed point of
                                // cameraActor.x and .y. For example, target 100, current 60 and 20
                                // frames to go give 40<<8 spread over 20<<8.
                                GameState.trackDx[trackIndex] = GameState.computeDelta(
                                                                    (x - TileAnimation.layerState[1][12]) << 8,
                                                                    (nextTime - time) << 8);
                                GameState.trackDy[trackIndex] = GameState.computeDelta(
                                                                    (y - TileAnimation.getOffsetY(1)) << 8,
                                                                    (nextTime - time) << 8);
                            }
                            else if (GameState.cinematicData[commandIndex + 3] == 12)
                            {
                                // The same half-screen subtraction as opcode 12 is used here, so
                                // the deltas aim at the offset that opcode will set when its
                                // keyframe fires.
                                x = (short) (((GameState.cinematicData[commandIndex + 4 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 4] & 0xff))
                                    - (GameState.screenWidth / 2);
                                y = (short) (((GameState.cinematicData[commandIndex + 6 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 6] & 0xff))
                                    - (GameState.screenHeight / 2);
                                GameState.trackDx[trackIndex] = GameState.computeDelta(
                                                                    (x - TileAnimation.layerState[1][12]) << 8,
                                                                    (nextTime - time) << 8);
                                GameState.trackDy[trackIndex] = GameState.computeDelta(
                                                                    (y - TileAnimation.getOffsetY(1)) << 8,
                                                                    (nextTime - time) << 8);
                            }

                            break;
                        }

                        case 2:
                        {
                            if (GameState.cinematicData[commandIndex + 3] == 21)
                            {
                                x = (short) (((GameState.cinematicData[commandIndex + 4 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 4] & 0xff));
                                y = (short) (((GameState.cinematicData[commandIndex + 6 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 6] & 0xff));
                                // The object positions are already 8-bit fixed point, so only the
                                // script target is shifted before distanceTo compares it with the
                                // current position.
                                source = x << 8;
                                GameState.trackDx[trackIndex] = GameState.computeDelta(
                                                                    GameState.distanceTo(source, GameState.trackActors[trackIndex].x),
                                                                    (nextTime - time) << 8);
                                source = y << 8;
                                GameState.trackDy[trackIndex] = GameState.computeDelta(
                                                                    GameState.distanceTo(source, GameState.trackActors[trackIndex].y),
                                                                    (nextTime - time) << 8);
                            }

                            break;
                        }

                        case 3:
                        {
                            // Type 3 repeats the type 2 calculation with trackSprites and opcode
                            // 41.
                            if (GameState.cinematicData[commandIndex + 3] == 41)
                            {
                                x = (short) (((GameState.cinematicData[commandIndex + 4 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 4] & 0xff));
                                y = (short) (((GameState.cinematicData[commandIndex + 6 + 1] & 0xff) << 8) | (GameState.cinematicData[commandIndex + 6] & 0xff));
                                source = x << 8;
                                GameState.trackDx[trackIndex] = GameState.computeDelta(
                                                                    GameState.distanceTo(source, GameState.trackSprites[trackIndex].x),
                                                                    (nextTime - time) << 8);
                                source = y << 8;
                                GameState.trackDy[trackIndex] = GameState.computeDelta(
                                                                    GameState.distanceTo(source, GameState.trackSprites[trackIndex].y),
                                                                    (nextTime - time) << 8);
                            }

                            break;
                        }
                    }
                }
            }
            else if ((GameState.trackFlags[trackIndex] & 1) != 0)
                switch (GameState.trackType[trackIndex])
                {
                    // Frames between keyframes reach this switch only when the bit of value 1 in
                    // trackFlags is set. Without it, objects stand still and jump when the next
                    // keyframe fires. With keyframes at 10 and 30, frames 11 to 29 add the delta,
                    // and frame 30 runs the position command that sets the exact target.
                    case 0:
                    {
                        break;
                    }

                    case 1:
                    {
                        int scrollX;
                        int scrollY;
                        // The camera is advanced in fixed point from the layer's current offset.
                        // It is then cut to whole pixels and read back, so the actor always matches
                        // what the layer actually shows.
                        GameState.cameraActor.x = (TileAnimation.layerState[1][12] << 8) + GameState.trackDx[trackIndex];
                        GameState.cameraActor.y = (TileAnimation.getOffsetY(1) << 8) + GameState.trackDy[trackIndex];
                        scrollX = GameState.toPixels(GameState.cameraActor.x);
                        // The starting value is the layer offset shifted by 8, so its low 8 bits
                        // are zero. No fraction of the delta is carried from one frame to the
                        // next.
                        scrollY = GameState.toPixels(GameState.cameraActor.y);
                        TileAnimation.setOffset(1, scrollX, scrollY);
                        GameState.cameraActor.x = TileAnimation.layerState[1][12] << 8;
                        GameState.cameraActor.y = TileAnimation.getOffsetY(1) << 8;
                        // The same updateAll call and updateFlag step as opcode 11 follow every
                        // scroll step.
                        BattlezoneManager.updateAll();
                        GameState.updateFlag = true;
                        break;
                    }

                    case 2:
                    {
                        // The null test lets a type 2 track run with no actor. refresh is called
                        // only after both coordinates have changed.
                        if (GameState.trackActors[trackIndex] != null)
                        {
                            GameState.trackActors[trackIndex].x += GameState.trackDx[trackIndex];
                            GameState.trackActors[trackIndex].y += GameState.trackDy[trackIndex];
                            GameState.trackActors[trackIndex].refresh();
                        }

                        break;
                    }

                    case 3:
                    {
                        // Sprites are moved by the same deltas, but no refresh call follows,
                        // unlike the type 2 actors.
                        GameState.trackSprites[trackIndex].x += GameState.trackDx[trackIndex];
                        GameState.trackSprites[trackIndex].y += GameState.trackDy[trackIndex];
                        break;
                    }
                }
        }

        // A keyframe frame and an in-between frame both return false. True comes only from the -1
        // check at the top, one call after the track ends.
        return false;
    }
}
