/**
 * Player state machine update - large switch state dispatcher
 */
public final class PlayerStateMachine {

    /**
     * Updates the actor for its current state.
     */
    public static void updateState(Actor actor, int currentState, int nextState, boolean animationFinished) {
        // The first switch handles only states 113, 61 and 27. The second switch below has no case
        // for these three, so they also run its default branch in the same call. currentState is a
        // plain parameter, so a setState call here does not change which case the second switch
        // picks: a state-61 actor that finishes its animation still gets the default idle handling
        // for this frame.
        switch (currentState) {
            default:
                break;
            case 113:
                {
                    // Phase 0 to 1 makes the enemies scatter fire only once per use of state 113,
                    // on the first update after animation cell 5. Phase is reset to 0 when the
                    // state ends.
                    if (actor.phase == 0 && actor.animation.cellIndex > 5) {
                        // The phase is set before the walk, so later updates in state 113 fail the
                        // phase test and skip the scatter block even while cellIndex stays above
                        // 5.
                        actor.phase = 1;
                        // Walks the linked list in Actor.lists[1]. It skips removed, disabled and
                        // inactive actors and those whose health has run out, and acts only on
                        // types 6 and 31.
                        Actor enemy = Actor.lists[1];
                        while (true) {
                            // Iterate all actors, looking for enemies (type 6 or 31)
                            if (enemy == null) {
                                break;
                            }
                            if (enemy.isRemoved) {
                                enemy = enemy.next;
                                continue;
                            }
                            if (enemy.disabled) {
                                enemy = enemy.next;
                                continue;
                            }
                            if (enemy.health <= 0) {
                                enemy = enemy.next;
                                continue;
                            }
                            if (!enemy.isActive()) {
                                enemy = enemy.next;
                                continue;
                            }
                            if (enemy.kind != 6 && enemy.kind != 31) {
                                enemy = enemy.next;
                                continue;
                            }
                            if (enemy.kind == 31) {
                                // Type 31 enemies only get a cooldown of 100 here. They are not
                                // given an action or a velocity, and they are left out of the
                                // attack in the second pass.
                                enemy.setCooldown(100);
                            } else {
                                // Type 6 enemies get action 29 for 5000 and a velocity pointing
                                // away from the actor on each axis. When an enemy shares the
                                // actor's x or y, it is pushed toward the negative side.
                                UnitAi.setAction(enemy, 29, 5000);
                                // The test is strict, so an enemy at exactly the actor's y gets
                                // -10240. The x test below works the same way.
                                if (enemy.y > actor.y) {
                                    enemy.speedY = 10240;
                                } else {
                                    enemy.speedY = -10240;
                                }
                                if (enemy.x > actor.x) {
                                    enemy.speedX = 10240;
                                } else {
                                    enemy.speedX = -10240;
                                }
                                // verticalSpeed is set to the same positive value for every type 6
                                // enemy, whatever side of the actor it is on.
                                enemy.verticalSpeed = 3072;
                            }
                            enemy = enemy.next;
                        }
                    }
                    // The second pass over the enemies and the return to state 0 happen only once
                    // the animation has finished.
                    if (!animationFinished) {
                        break;
                    }
                    // This walk starts again from the head of Actor.lists[1] and uses the same
                    // skip checks as the scatter pass. The difference is that it keeps only type
                    // 6, so type 31 enemies are not told to attack.
                    Actor enemy = Actor.lists[1];
                    while (true) {
                        // Iterate all actors, looking for enemies (type 6)
                        if (enemy == null) {
                            break;
                        }
                        if (enemy.isRemoved) {
                            enemy = enemy.next;
                            continue;
                        }
                        if (enemy.disabled) {
                            enemy = enemy.next;
                            continue;
                        }
                        if (enemy.health <= 0) {
                            enemy = enemy.next;
                            continue;
                        }
                        if (!enemy.isActive()) {
                            enemy = enemy.next;
                            continue;
                        }
                        if (enemy.kind != 6) {
                            enemy = enemy.next;
                            continue;
                        }
                        // When state 113 ends, every qualifying type 6 enemy attacks at the same
                        // moment.
                        enemy.attackNow();
                        enemy = enemy.next;
                    }
                    // The phase is cleared after the state change so that the next time state 113
                    // starts, the scatter block can fire again once the animation passes cell 5.
                    actor.setState(0);
                    actor.phase = 0;
                    break;
                }
            case 61:
                // State 61 forces horizontal motion to zero on every frame until its animation
                // ends. States 5 and 60 send landing actors here when their animation index is 96
                // or 96 plus facing.
                actor.moveX = 0;
                if (!animationFinished) {
                    break;
                }
                actor.setState(0);
                break;
            case 27:
                if (!animationFinished) {
                    break;
                }
                // State 27 has no other work. When its animation finishes it hands over to state
                // 22, which the default branch later steps with MonsterAi.stepPlayer(actor, 22,
                // 23).
                actor.setState(22);
                break;
        }
        // The second switch holds the per-state logic for the remaining states. Any state without
        // its own case falls to the default branch at the end, which handles kill requests and the
        // idle and walk stepping.
        switch (currentState) {
            case 2:
                // Health is cleared every frame while dead. A new value is set only at the
                // moment of respawn.
                actor.health = 0;
                if (!animationFinished) {
                    break;
                }
                // This runs on every frame after the death animation has finished, including the
                // frames spent waiting for respawnTimer to reach zero. The player therefore stays
                // still while waiting.
                actor.clearMotion();
                // Remember the current position as respawn point when the stored one lies outside
                // the battle zone
                if (GameState.zoneId != -1 && BattlezoneManager.tryMoveTo(actor, actor.x, actor.y, false)
                        && (Actor.currentVehicle == null || !Actor.currentVehicle.disabled)) {
                    // The respawn point is only reconsidered when a battle zone is active,
                    // tryMoveTo accepts the player's current spot, and any current vehicle is not
                    // disabled. Otherwise the stored respawn point is kept as it is.
                    Actor battleZone = Actor.findActor(GameState.zoneId);
                    // bounds[0] and bounds[1] are the zone's origin. zoneWidth and zoneHeight are
                    // shifted left by 8 into the same sub-pixel units. For example, with bounds[0]
                    // = 10000 and zoneWidth = 100 the right edge is 10000 + 25600 = 35600, so a
                    // respawnX of 40000 counts as outside and is replaced.
                    if (battleZone != null && (Actor.respawnX < battleZone.bounds[0]
                            || Actor.respawnX > battleZone.bounds[0] + (GameState.zoneWidth << 8)
                            || Actor.respawnY < battleZone.bounds[1]
                            || Actor.respawnY > battleZone.bounds[1] + (GameState.zoneHeight << 8))) {
                        Actor.respawnX = actor.x;
                        Actor.respawnY = actor.y;
                        // The vehicle is saved together with the position so that a later respawn
                        // can put the player back into it.
                        Actor.lastVehicle = Actor.currentVehicle;
                    }
                }
                // respawnTimer counts down by frameDelta each frame. Respawn or game over is decided
                // only once it reaches zero.
                if (Actor.respawnTimer <= 0) {
                    // With lives left, one life is spent and the player is rebuilt in place. With
                    // no lives left, control goes to the screen change in the else branch.
                    if (Actor.lives > 0) {
                        Actor.killRequested = false;
                        Actor.lives--;
                        // difficultyLevel / 30 is integer division, so health rises in steps of
                        // 60. A difficultyLevel of 0 to 29 gives 120, 30 to 59 gives 180, and 65
                        // gives 120 + 60 * 2 = 240.
                        actor.health = 120 + 60 * (GameState.difficultyLevel / 30);
                        actor.clearMotion();
                        Actor.attackTarget = null;
                        Actor.focusTarget = null;
                        actor.facing = 1;
                        new StringBuffer().append(GameState.levelIndex).append(" Last Battle Zone ").append(GameState.lastZoneId);
                        // In hard mode the stored respawn position is not applied, so the player
                        // comes back at the spot where they died.
                        if (!GameState.isHardMode()) {
                            new StringBuffer().append("Setting X to :").append(GameState.toPixels(Actor.respawnX));
                            actor.x = Actor.respawnX;
                            actor.y = Actor.respawnY;
                        }
                        // A death recorded in state 101 puts back the saved flying height and
                        // returns to state 101. The flag is cleared so that the next death is
                        // judged afresh.
                        if (Actor.diedWhileFlying) {
                            actor.height = Actor.respawnZ;
                            actor.setState(101);
                            Actor.diedWhileFlying = false;
                        } else {
                            // A ground respawn drops the player from a fixed height, 400 pixels in
                            // hard mode and 240 otherwise, both shifted into sub-pixel units.
                            // State 60 then handles the fall until landing.
                            if (GameState.isHardMode()) {
                                actor.height = 400 << 8;
                            } else {
                                actor.height = 240 << 8;
                            }
                            actor.setState(60);
                        }
                        // The saved vehicle is restored and its sprite is linked to the player
                        // only outside hard mode. In hard mode the player respawns without it.
                        if (Actor.lastVehicle != null && !GameState.isHardMode()) {
                            Actor.currentVehicle = Actor.lastVehicle;
                            actor.linkedSpriteId = Actor.lastVehicle.spriteId;
                        }
                        // While spawnGraceTimer is above zero, state 60 skips its screen-edge
                        // clamps and level-bound check. The falling player is therefore not pushed
                        // back while dropping in.
                        Actor.spawnGraceTimer = 3000;
                        // The four zone progress fields are cleared, so battle zone tracking
                        // starts over after each respawn.
                        GameState.zoneEntered = false;
                        GameState.zoneTimer = 0;
                        GameState.zoneAlerted = false;
                        GameState.zoneScore = 0;
                    } else {
                        // This is the game-over path. It plays effect 2, stores target state 14
                        // with loading type 3, and asks the screen controller for state 20. The
                        // actor stays in state 2.
                        MenuScreens.playEffect(2, false);
                        GameState.targetState = 14;
                        GameState.loadingType = 3;
                        ScreenController.requestState(20);
                    }
                } else {
                    Actor.respawnTimer -= GameState.frameDelta;
                }
                break;
            case 4:
                // fallTicks is cleared on every frame spent in state 4, so it cannot build up
                // while the actor is held in this pause.
                Actor.fallTicks = 0;
                // Leaves the pause when the animation finishes or pauseTimer runs out,
                // whichever comes first.
                if (animationFinished || actor.pauseTimer <= 0) {
                    actor.pauseTimer = 0;
                    actor.comboStep = 0;
                    actor.moveX = 0;
                    // The exit is chosen in order. A death while flying returns to state 101, an
                    // actor still above groundZ goes to state 5 through switchState, and one on
                    // the ground goes idle.
                    if (Actor.diedWhileFlying) {
                        actor.setState(101);
                        Actor.diedWhileFlying = false;
                    } else if (actor.height > Actor.groundZ) {
                        actor.switchState(5);
                    } else {
                        actor.setState(0);
                    }
                }
                // These two assignments run on every frame in state 4, including the frame it
                // exits, so recoveryTimer leaves the pause at 2000.
                Actor.hitRegistered = false;
                Actor.recoveryTimer = 2000;
                break;
            case 5:
                // The landing check does not break. After a landing, the rest of case 5 still runs
                // on the same frame, with animation and input checks made after the new state is
                // set.
                if (actor.height <= Actor.groundZ) {
                    Actor.aerialMode = false;
                    Actor.landed = true;
                    Actor.swingReady = true;
                    if (actor.animation.animIndex != 96 && actor.animation.animIndex != 96 + actor.facing) {
                        actor.setState(0);
                    } else {
                        actor.setState(61);
                    }
                }
                // Because of the short-circuit, updatePlayerInput is not called while animation
                // 137 or 137 plus facing plays. Otherwise, a true result from it ends the frame's
                // air handling.
                if (actor.animation.animIndex != 137 && actor.animation.animIndex != 137 + actor.facing && ObjectBehavior.updatePlayerInput(actor)) {
                    break;
                } else {
                    if (animationFinished) {
                        // When the 137 animation ends it gives way to 139 plus facing. Any other
                        // finished animation is left playing, and the rest of the air logic below
                        // still runs.
                        if (actor.animation.animIndex == 137 || actor.animation.animIndex == 137 + actor.facing) {
                            actor.animation.play(139 + actor.facing, -1);
                        }
                    } else if (!Actor.inputLocked && !Actor.swingBlocked && GameState.isKeyPressed(6) && Actor.swingReady && actor.canSwing()) {
                        actor.verticalSpeed = ScreenLayout.swingSpeed;
                        Actor.aerialMode = false;
                        Actor.swingTarget = null;
                        actor.setState(62);
                    } else if (!Actor.inputLocked && !Actor.swingBlocked && (GameState.isKeyPressed(11) || GameState.isKeyPressed(5)) && actor.height > 1280 + Actor.groundZ) {
                        // A dash can be used only while dashAvailable is true, and using it clears
                        // the flag. The break is outside that test, so pressing the key with no
                        // dash left still skips this frame's animation and fall checks.
                        if (Actor.dashAvailable) {
                            Actor.dashAvailable = false;
                            actor.setState(71);
                            actor.verticalSpeed = ScreenLayout.swingSpeed >> 1;
                        }
                        break;
                    }
                    // The rising animation plays while verticalSpeed is in the rise band. The peak
                    // animation plays only if the rising animation is already showing and the
                    // speed has reached the peak band. Below fallSpeedThreshold the actor hands
                    // over to state 60.
                    if (actor.verticalSpeed >= ScreenLayout.riseSpeedMin && actor.verticalSpeed < ScreenLayout.riseSpeedMax) {
                        actor.animation.play(141 + actor.facing, -1);
                    } else if ((actor.animation.animIndex == 141 || actor.animation.animIndex == 141 + actor.facing) && actor.verticalSpeed >= ScreenLayout.peakSpeedMin && actor.verticalSpeed < ScreenLayout.peakSpeedMax) {
                        Actor.aerialMode = false;
                        actor.animation.play(143 + actor.facing, -1);
                    } else if (actor.verticalSpeed < ScreenLayout.fallSpeedThreshold) {
                        Actor.aerialMode = false;
                        actor.setState(60);
                    }
                    ObjectBehavior.clampToLevelBounds(actor);
                    // An actor standing exactly at groundZ with animation 128 or 129 is sent idle.
                    // This catches an actor that reached the ground without passing the landing
                    // test at the top of this case.
                    if (actor.height == Actor.groundZ && (actor.animation.animIndex == 128 || actor.animation.animIndex == 129)) {
                        actor.setState(0);
                    }
                }
                break;
            case 12:
                // Hits are checked from the second animation cell on, so cell 0 never deals
                // damage. States 29, 67, 68, 69, 70, 71 to 73, 85 and 63 to 111 use the same rule.
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                if (!animationFinished) {
                    break;
                }
                actor.setState(0);
                break;
            case 13:
                if (!animationFinished) {
                    break;
                }
                actor.setState(14);
                // After the lift animation the carried actor is put in mode 2 and given this actor
                // as its owner. This case reads actor.carried without a null test, so a carried
                // actor must be set before entering state 13.
                actor.carried.setMode(2);
                actor.carried.owner = actor;
                break;
            case 16:
                // State 16 has no exit here. It only checks hits from cell 1 onward, so leaving it
                // depends on a state change made somewhere else.
                if (actor.animation.cellIndex == 0) {
                    break;
                }
                actor.checkHit(true, true);
                break;
            case 29:
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                if (!animationFinished) {
                    break;
                }
                // Input is reset before going idle, so keys buffered during the attack do not
                // carry into state 0.
                Actor.resetInput();
                actor.setState(0);
                break;
            case 35:
                // screenX is in pixels and x is in sub-pixel units, with 256 per pixel as 1280 is
                // 5 pixels. An actor off the left edge is placed 3840 (15 pixels) right of the
                // camera actor. One past 240 is placed at (240 << 8) - 3840 = 57600, that is 225
                // pixels.
                actor.updateScreenPos();
                if (actor.screenX <= 0) {
                    actor.x = GameState.cameraActor.x + 3840;
                } else if (actor.screenX > 240) {
                    actor.x = GameState.cameraActor.x + ((240 << 8) - 3840);
                }
                // During cells 0 to 3 the actor moves 150 against its facing: facing 1 gives -150
                // and facing 0 gives +150. After that it stands still.
                if (actor.animation.cellIndex <= 3) {
                    actor.moveX = 150 * (actor.facing == 1 ? -1 : 1);
                } else {
                    actor.moveX = 0;
                }
                // The state ends early from cell 8 on if a skip was requested, or normally when
                // the animation finishes. The skip flag is cleared at once so that it does not end
                // the next state too.
                if (!animationFinished && (actor.animation.cellIndex < 8 || !GameState.skipRequested)) {
                    break;
                }
                GameState.skipRequested = false;
                actor.comboStep = 0;
                actor.setState(36);
                break;
            case 36:
                actor.updateScreenPos();
                if (actor.screenX <= 0) {
                    actor.x = GameState.cameraActor.x + 3840;
                } else if (actor.screenX > 240) {
                    actor.x = GameState.cameraActor.x + ((240 << 8) - 3840);
                }
                if (!animationFinished) {
                    break;
                }
                actor.setState(0);
                // recoverTimer is set after setState(0), so the value is in place when the idle
                // state starts.
                actor.recoverTimer = 750;
                break;
            case 59:
                // Key 5 or 11 ends state 59 at once. Of the two setState calls, 103 comes last and
                // is the state the actor is left in.
                if (GameState.isKeyPressed(5) || GameState.isKeyPressed(11)) {
                    actor.setState(0);
                    actor.setState(103);
                    break;
                }
                // && binds tighter than ||. The state ends when the animation finishes, or as soon
                // as the frame is neither 148 nor 149.
                if (animationFinished || actor.animation.animIndex != 148 && actor.animation.animIndex != 149) {
                    actor.setState(0);
                }
                break;
            case 60:
                actor.updateScreenPos();
                // While spawnGraceTimer is positive, the edge clamps and clampToLevelBounds are
                // skipped. Outside the grace period the margins are 15 and 225 pixels, tighter
                // than state 35's 0 and 240, and a true result from clampToLevelBounds ends the
                // frame.
                if (Actor.spawnGraceTimer <= 0) {
                    if (actor.screenX <= 15) {
                        actor.x = GameState.cameraActor.x + 3840;
                    } else if (actor.screenX > 225) {
                        actor.x = GameState.cameraActor.x + ((240 << 8) - 3840);
                    }
                    if (ObjectBehavior.clampToLevelBounds(actor)) {
                        break;
                    }
                }
                // The fall logic runs only when updatePlayerInput returns false. A true result
                // leaves the state entirely to it.
                if (!ObjectBehavior.updatePlayerInput(actor)) {
                    // Within 5 pixels of the ground the swing is disabled. So a low fall cannot
                    // start a swing, and swingReady stays false until the landing below sets it
                    // again.
                    if (actor.height < 1280 + Actor.groundZ) {
                        Actor.swingReady = false;
                    } else if (!Actor.inputLocked && GameState.isKeyPressed(6) && Actor.swingReady && actor.canSwing() && !Actor.swingBlocked) {
                        // Hard mode starts the swing with hardSwingSpeed instead of swingSpeed.
                        // State 5 always uses swingSpeed.
                        if (GameState.isHardMode()) {
                            actor.verticalSpeed = ScreenLayout.hardSwingSpeed;
                        } else {
                            actor.verticalSpeed = ScreenLayout.swingSpeed;
                        }
                        actor.setState(62);
                        Actor.swingTarget = null;
                    } else if (!Actor.inputLocked && !Actor.swingBlocked && (GameState.isKeyPressed(11) || GameState.isKeyPressed(5)) && actor.height > 1280 + Actor.groundZ) {
                        if (Actor.dashAvailable) {
                            Actor.dashAvailable = false;
                            actor.setState(71);
                            actor.verticalSpeed = ScreenLayout.swingSpeed >> 1;
                        }
                        break;
                    }
                    // An actor still above groundZ keeps falling. At or below it, the same landing
                    // as in state 5 follows: state 61 for animation 96 or 96 plus facing,
                    // otherwise idle.
                    if (actor.height > Actor.groundZ) {
                        break;
                    }
                    Actor.aerialMode = false;
                    Actor.landed = true;
                    Actor.swingReady = true;
                    if (actor.animation.animIndex != 96 && actor.animation.animIndex != 96 + actor.facing) {
                        actor.setState(0);
                        break;
                    }
                    actor.setState(61);
                }
                break;
            case 62:
                // swingReady is cleared on every frame of the swing, so one swing can't be chained
                // into another before a landing sets it again.
                Actor.swingReady = false;
                if (!ObjectBehavior.updatePlayerInput(actor)) {
                    // Hands over to falling only when the animation has finished, with speed
                    // already below the fall threshold.
                    if (animationFinished && actor.verticalSpeed < ScreenLayout.fallSpeedThreshold) {
                        actor.setState(60);
                    }
                    ObjectBehavior.clampToLevelBounds(actor);
                }
                break;
            case 63:
            case 64:
            case 65:
            case 103:
            case 104:
            case 111:
                // These states share the hit check and pass animationFinished to
                // BattlezoneManager.handleInput, which decides when they end.
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                BattlezoneManager.handleInput(actor, animationFinished);
                break;
            case 66:
                // State 66 has its own empty case. It therefore skips the default branch's kill
                // check, its clearing of moveX and comboStep, and the stepPlayer call.
                break;
            case 67:
                // On the ground with zero or downward speed, the actor is lifted to bounceHeight
                // above groundZ and launched again with savedSpeed. Hits are checked only while at
                // or below groundZ.
                if (actor.height <= Actor.groundZ) {
                    if (actor.animation.cellIndex >= 0 && actor.verticalSpeed <= 0) {
                        actor.height = ScreenLayout.bounceHeight + Actor.groundZ;
                        actor.verticalSpeed = actor.savedSpeed;
                    }
                    if (actor.animation.cellIndex != 0) {
                        actor.checkHit(true, true);
                    }
                }
                if (!animationFinished) {
                    break;
                }
                // When the animation ends, state 67 goes back to the air state 5 through
                // switchState and not to idle.
                Actor.resetInput();
                actor.switchState(5);
                break;
            case 68:
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                // Input for the follow-up move is buffered during the animation. Later tests
                // overwrite pendingCmd, so if several are held, keys 2 or 14 (command 3) win over
                // the others.
                if (GameState.isKeyPressed(5) || GameState.isKeyPressed(11)) {
                    Actor.comboQueued = true;
                }
                if (GameState.isKeyPressed(1) || GameState.isKeyPressed(8)) {
                    Actor.pendingCmd = 1;
                }
                if (GameState.isKeyPressed(3) || GameState.isKeyPressed(10)) {
                    // Commands 2 and 4 depend on facing. Keys 3 or 10 give 2 when facing is 1 and
                    // 4 otherwise, and keys 4 or 12 give the reverse. For example, facing 1 with
                    // key 4 held gives command 4 and so state 70.
                    if (actor.facing == 1) {
                        Actor.pendingCmd = 2;
                    } else {
                        Actor.pendingCmd = 4;
                    }
                }
                if (GameState.isKeyPressed(4) || GameState.isKeyPressed(12)) {
                    if (actor.facing == 1) {
                        Actor.pendingCmd = 4;
                    } else {
                        Actor.pendingCmd = 2;
                    }
                }
                if (GameState.isKeyPressed(2) || GameState.isKeyPressed(14)) {
                    Actor.pendingCmd = 3;
                }
                if (!animationFinished) {
                    break;
                }
                // Facing is flipped before the next state is chosen. Command 1 leads to state 67,
                // 3 to 69, 4 to 70, then a queued combo. Command 2 or none falls through to the
                // combo check and then to idle.
                actor.facing = (actor.facing == 1) ? 0 : 1;
                if (Actor.pendingCmd != 0 && Actor.pendingCmd == 1) {
                    Actor.resetInput();
                    actor.setState(67);
                    break;
                }
                if (Actor.pendingCmd == 3) {
                    Actor.resetInput();
                    actor.setState(69);
                    break;
                }
                if (Actor.pendingCmd == 4) {
                    Actor.resetInput();
                    actor.setState(70);
                    break;
                }
                if (Actor.comboQueued) {
                    Actor.comboQueued = false;
                    Actor.resetInput();
                    // After moving toward the target, a nearby enemy leads to attack state 63.
                    // Otherwise 5 ammo is spent and the actor goes to state 33.
                    ObjectBehavior.moveToTarget(actor);
                    if (BattlezoneManager.isEnemyNearby(actor)) {
                        actor.setState(63);
                        break;
                    } else {
                        Actor.ammo -= 5;
                        actor.setState(33);
                        break;
                    }
                }
                Actor.resetInput();
                actor.setState(0);
                break;
            case 69:
                if (actor.animation.cellIndex >= 3 && actor.animation.cellIndex < 6) {
                    // The forward slide speed comes from slideSpeeds, indexed by weaponLevel. It
                    // applies only during cells 3 to 5.
                    actor.moveX = GameState.slideSpeeds[Actor.weaponLevel][0] * (actor.facing == 1 ? 1 : -1);
                } else {
                    actor.moveX = 0;
                }
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                if (!animationFinished) {
                    break;
                }
                Actor.resetInput();
                actor.setState(0);
                break;
            case 70:
                // During cells 1 to 3, an actor at or below groundZ is relaunched with savedSpeed,
                // so it can leave the ground more than once in this window.
                if (actor.animation.cellIndex >= 1 && actor.animation.cellIndex <= 3) {
                    if (actor.height <= Actor.groundZ) {
                        actor.verticalSpeed = actor.savedSpeed;
                    }
                }
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                if (!animationFinished) {
                    break;
                }
                Actor.resetInput();
                actor.setState(0);
                break;
            case 71:
            case 72:
            case 73:
                // States 71 to 73 form a chain. A queued combo moves 71 to 72 and 72 to 73, each
                // with half swingSpeed. State 73 always ends in 60, and so does any step finished
                // without a queued combo.
                if (currentState == 73) {
                    Actor.swingTarget = null;
                }
                // swingReady is cleared on each frame of the chain, as in state 62, so no swing
                // can start until a landing.
                Actor.swingReady = false;
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                if (GameState.isKeyPressed(5) || GameState.isKeyPressed(11)) {
                    Actor.comboQueued = true;
                }
                if (animationFinished) {
                    Actor.resetInput();
                    if (Actor.comboQueued) {
                        Actor.comboQueued = false;
                        if (currentState == 73) {
                            actor.setState(60);
                            break;
                        } else {
                            actor.verticalSpeed = ScreenLayout.swingSpeed >> 1;
                            actor.setState(currentState + 1);
                            break;
                        }
                    } else {
                        actor.setState(60);
                    }
                }
                break;
            case 84:
                // Key 6 leaves the orbit only when orbitCooldown is zero or less. The exit speed
                // and a cooldown of 600 are set, and pushVelX takes the last step's change in x (x
                // minus prevOrbitX) so the actor keeps its sideways momentum.
                if (GameState.isKeyPressed(6) && Actor.orbitCooldown <= 0) {
                    actor.switchState(5);
                    actor.verticalSpeed = ScreenLayout.orbitExitSpeed;
                    Actor.orbitCooldown = 600;
                    Actor.pushVelX = actor.x - Actor.prevOrbitX;
                    break;
                } else {
                    Actor.recoveryTimer = 2000;
                    // Stage 0 sets up the orbit and jumps straight to stage 2. Stage 1 and any
                    // other value do nothing on a frame.
                    switch (Actor.orbitStage) {
                        case 0:
                            // The center is placed 15360 in front of the anchor along facing and
                            // raised 280 pixels above it. kind -5 is written into the shared
                            // orbitCenter actor.
                            Actor.orbitCenter.x = GameState.orbitAnchor.x + 15360 * (actor.facing == 1 ? 1 : -1);
                            Actor.orbitCenter.y = GameState.orbitAnchor.y;
                            Actor.orbitCenter.kind = -5;
                            Actor.orbitCenter.height = GameState.orbitAnchor.height + (280 << 8);
                            // The radius is the approximate distance from the actor to the center
                            // in the x and height plane, converted to pixels. The start angle is
                            // taken from the same offset, so the first orbit step continues from
                            // where the actor already is.
                            Actor.orbitRadius = GameState.toPixels(BattlezoneManager.approxDistance(actor.x, actor.height, Actor.orbitCenter.x, Actor.orbitCenter.height));
                            Actor.orbitAngle = GameState.toPixels(-360 * GameState.angleOf(actor.x - Actor.orbitCenter.x, Actor.orbitCenter.height - actor.height));
                            Actor.orbitStage = 2;
                            Actor.orbitCenter.updateScreenPos();
                            break;
                        case 1:
                            break;
                        case 2:
                            Actor.orbitCenter.updateScreenPos();
                            // The rate is per 1024 time units. A frameDelta of 50 gives 9984 * 50
                            // >> 10 = 487 before the spin bonus is added.
                            int angleStep = 9984 * GameState.frameDelta >> 10;
                            // The angle moves by the base step plus orbitSpin, with its sign set
                            // by facing. orbitSpin then grows by 512 * frameDelta >> 10, which is
                            // 25 per frame at a frameDelta of 50, so the spin speeds up each
                            // frame.
                            Actor.orbitAngle += GameState.toPixels(angleStep + Actor.orbitSpin) * (actor.facing == 1 ? 1 : -1);
                            Actor.orbitSpin += 512 * GameState.frameDelta >> 10;
                            // prevOrbitX is saved before the move. The blocking-zone undo and the
                            // exit's pushVelX both depend on it.
                            Actor.prevOrbitX = actor.x;
                            // The angle is kept in degrees and scaled to fullCircle units. Sine is
                            // taken as cos(quarterCircle - angle).
                            actor.x = Actor.orbitCenter.x + Actor.orbitRadius * GameState.fixedCos(Actor.orbitAngle * GameState.fullCircle / 360);
                            // Only x and height follow the circle. y is not changed by the orbit,
                            // and the wall test below checks x against the actor's current y.
                            actor.height = Actor.orbitCenter.height + Actor.orbitRadius * GameState.fixedCos(GameState.quarterCircle - Actor.orbitAngle * GameState.fullCircle / 360);
                            Actor wall = Actor.lists[1];

                            // Undo the step when it runs into a blocking zone
                            while (true) {
                                if (wall == null) {
                                    break;
                                }
                                // A type 4 actor blocks the orbit when params[0] is 0, flag bit
                                // 4096 is set and params[12] is 0. A positive params[11] names a
                                // polygon actor to test against; otherwise the actor's own bounds
                                // are used. Only x is put back, so the new height stays.
                                if (wall.kind == 4 && wall.params[0] == 0 && (wall.flags & 4096) != 0) {
                                    if (wall.params[11] > 0) {
                                        Actor wallPolygon = Actor.findActor(wall.params[11]);
                                        if (BattlezoneManager.insidePolygon(actor.x, actor.y, wallPolygon.polygon) && wall.params[12] == 0) {
                                            actor.x = Actor.prevOrbitX;
                                            actor.switchState(5);
                                        }
                                    } else if (Actor.pointInBounds(actor.x, actor.y, wall.bounds) && wall.params[12] == 0) {
                                        actor.x = Actor.prevOrbitX;
                                        actor.switchState(5);
                                    }
                                }
                                wall = wall.next;
                            }
                            // The animation is held at cell 6 at most, so the orbit pose loops
                            // there for as long as the orbit lasts.
                            if (actor.animation.cellIndex > 6) {
                                actor.animation.seek(6);
                            }
                            actor.updateScreenPos();
                            // Leaves the orbit when the angle is out of range, or when screenY
                            // minus height leaves less than 60 pixels.
                            if (Actor.orbitAngle > -75 || Actor.orbitAngle > -50 || Actor.orbitAngle < -130 || actor.screenY - GameState.toPixels(actor.height) - 60 <= 0) {
                                Actor.orbitCooldown = 600;
                                actor.verticalSpeed = ScreenLayout.orbitExitSpeed;
                                actor.switchState(5);
                                Actor.pushVelX = actor.x - Actor.prevOrbitX;
                            }
                            // Unlike the other states, the orbit calls checkHit with false as its
                            // first argument.
                            actor.checkHit(false, true);
                            ObjectBehavior.clampToLevelBounds(actor);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 85:
                if (actor.animation.cellIndex != 0) {
                    actor.checkHit(true, true);
                }
                // State 85 is the attack wind-up. It checks hits from cell 1 and moves to the
                // travel state 86 when its animation ends.
                if (animationFinished) {
                    actor.setState(86);
                    new StringBuffer().append("$$$$$$ Start | ").append(Actor.attackDistance).append("/").append(6144)
                            .append(" | s_AttackMoveSteps = ").append(Actor.attackMoveSteps);
                }
                break;
            case 86:
                // When checkHit reports a hit, the actor bounces off. It goes to state 5 with
                // bounceSpeed, is raised to at least bounceHeight above groundZ, moves 75 along
                // facing and plays 139 plus facing. Buffered input is then cleared.
                if (actor.checkHit(true, true)) {
                    actor.switchState(5);
                    actor.verticalSpeed = ScreenLayout.bounceSpeed;
                    actor.height = Math.max(actor.height, ScreenLayout.bounceHeight + Actor.groundZ);
                    actor.moveX = 75 * (actor.facing == 1 ? 1 : -1);
                    actor.animation.play(139 + actor.facing, -1);
                    Actor.hitRegistered = true;
                    Actor.resetInput();
                }
                new StringBuffer().append("s_AttackMoveSteps = ").append(Actor.attackMoveSteps).append(" s_AttackHeightStep = ")
                        .append(Actor.attackHeightStep).append(" s_AttackDistance = ").append(Actor.attackDistance);

                // Each step lowers height by attackHeightStep. It also slides 24 times the sine
                // components along attackAngle while slide steps remain.
                if (Actor.attackMoveSteps > 0) {
                    actor.height -= Actor.attackHeightStep;
                    int oldX = actor.x;
                    int oldY = actor.y;
                    // attackSlideSteps limits the sideways slide separately from attackMoveSteps,
                    // so the descent can go on after the slide stops. Both counters are
                    // decremented only when clampToLevelBounds returns false, so a clamped step is
                    // not counted.
                    if (Actor.attackSlideSteps > 0) {
                        actor.x += GameState.fixedCos(Actor.attackAngle) * 24;
                        actor.y += GameState.fixedCos(GameState.quarterCircle - Actor.attackAngle) * 24;
                    }
                    if (!ObjectBehavior.clampToLevelBounds(actor)) {
                        // A move rejected by tryMoveTo puts back x and y only. The height lowered
                        // above is kept, so the descent goes on even when the slide is blocked.
                        if (!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y, false)) {
                            actor.x = oldX;
                            actor.y = oldY;
                        }
                        Actor.attackMoveSteps--;
                        Actor.attackSlideSteps--;
                    }
                } else {
                    new StringBuffer().append("$$$$$$ End | s_AttackMoveSteps = ").append(Actor.attackMoveSteps);
                    // When the steps run out, a chase target leads to state 87. State 87 waits for
                    // its animation and then falls in state 60. Without a chase target the actor
                    // goes idle.
                    if (Actor.chaseTarget != null) {
                        actor.setState(87);
                    } else {
                        actor.setState(0);
                    }
                }
                break;
            case 87:
                if (!animationFinished) {
                    break;
                }
                actor.setState(60);
                break;
            case 88:
                // State 88 bounces off a hit in the same way as state 86, then stops for this
                // frame.
                if (actor.checkHit(true, true)) {
                    actor.switchState(5);
                    actor.verticalSpeed = ScreenLayout.bounceSpeed;
                    actor.height = Math.max(actor.height, ScreenLayout.bounceHeight + Actor.groundZ);
                    actor.moveX = 75 * (actor.facing == 1 ? 1 : -1);
                    actor.animation.play(139 + actor.facing, -1);
                    Actor.hitRegistered = true;
                    Actor.resetInput();
                    break;
                } else {
                    // At cell 0 the chase target is cleared, so the chase below runs only if the
                    // target is set again after the animation has started.
                    if (actor.animation.cellIndex == 0) {
                        Actor.chaseTarget = null;
                    }
                    if (Actor.chaseTarget != null) {
                        int oldY = actor.y;
                        int oldX = actor.x;
                        // The actor steps toward the target with a limit of 300 << 8. It is then
                        // clamped to the 15 to 225 pixel screen band, and the whole move is undone
                        // if tryMoveTo rejects it.
                        actor.moveTowards(Actor.chaseTarget.x, Actor.chaseTarget.y, 300 << 8);
                        actor.updateScreenPos();
                        if (actor.screenX <= 15) {
                            actor.x = GameState.cameraActor.x + 3840;
                        } else if (actor.screenX > 225) {
                            actor.x = GameState.cameraActor.x + ((240 << 8) - 3840);
                        }
                        if (!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y, false)) {
                            actor.x = oldX;
                            actor.y = oldY;
                        }
                    }
                    // The actor hangs in place during cells 0 and 1 and is launched with
                    // savedSpeed from cell 2 on.
                    if (actor.animation.cellIndex < 2) {
                        actor.verticalSpeed = 0;
                    } else {
                        actor.verticalSpeed = actor.savedSpeed;
                    }
                    // Holds the animation at cell 3 while higher than 5 pixels (1280). Below that
                    // the player falls in state 60.
                    if (actor.animation.cellIndex > 3 && actor.height > 1280 + Actor.groundZ) {
                        actor.animation.seek(3);
                    } else if (actor.height <= 1280 + Actor.groundZ) {
                        actor.setState(60);
                    }
                }
                break;
            case 89:
                {
                    actor.checkHit(true, true);
                    actor.updateScreenPos();
                    // Leaving the screen on the left sets facing 0 and places x at
                    // layerState[1][12] << 8 before state 92.
                    if (actor.screenX < 0) {
                        actor.facing = 0;
                        actor.x = TileAnimation.layerState[1][12] << 8;
                        actor.setState(92);
                    } else if (actor.screenX > 240) {
                        actor.facing = 1;
                        // + binds tighter than <<, so this is (layerState[1][12] + 240) << 8. A
                        // layer value of 100 gives 340 << 8 = 87040, which is 240 pixels right of
                        // the left-edge position used above.
                        actor.x = TileAnimation.layerState[1][12] + 240 << 8;
                        actor.setState(92);
                    } else {
                        if (!animationFinished) {
                            break;
                        }
                        actor.setState(60);
                    }
                    break;
                }
            case 92:
                // State 92 holds the actor with no vertical speed. A jump key pressed in cells 0
                // to 4 is stored in jumpQueued, and from cell 5 a pressed or stored jump flips
                // facing and starts the attack travel state 86.
                actor.verticalSpeed = 0;
                if (actor.animation.cellIndex <= 4) {
                    if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5)) {
                        Actor.jumpQueued = true;
                    }
                } else if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || Actor.jumpQueued) {
                    actor.facing = (actor.facing == 1) ? 0 : 1;
                    Actor.aerialMode = true;
                    Actor.swingReady = false;
                    actor.verticalSpeed = 0;
                    actor.resetCounters();
                    actor.setState(86);
                }
                // When the animation finishes the actor drops off with moveX 110 against facing,
                // since facing 1 gives -110. Vertical speed is 0 when screenY minus height is
                // under 130 pixels and 4352 otherwise.
                if (animationFinished) {
                    actor.moveX = 110 * (actor.facing == 1 ? -1 : 1);
                    if (actor.screenY - GameState.toPixels(actor.height) < 130) {
                        new StringBuffer().append("Less than! ").append(actor.screenY - GameState.toPixels(actor.height));
                        actor.verticalSpeed = 0;
                    } else {
                        new StringBuffer().append("More than! ").append(actor.screenY - GameState.toPixels(actor.height));
                        actor.verticalSpeed = 4352;
                    }
                    // Facing is flipped again once the animation has finished.
                    actor.facing = (actor.facing == 1) ? 0 : 1;
                    // airJumps is reset before the hand-over to state 5.
                    GameState.airJumps = 0;
                    actor.switchState(5);
                }
                break;
            case 98:
                // State 98 is handled entirely by updateSpecialMove, and this switch does nothing
                // else for it.
                actor.updateSpecialMove();
                break;
            case 99:
                // Climbing down and leaving sideways are blocked only while a disabled vehicle is
                // present and the actor is below exitHeight. Climbing up is not blocked.
                int climbBlocked = 0;
                if (Actor.currentVehicle != null && Actor.currentVehicle.disabled && actor.height < ScreenLayout.exitHeight) {
                    climbBlocked = 1;
                }
                // A fresh press restarts animation 123 plus facing each time. A held key starts it
                // only if animation 123 or 124 is not already playing, so holding the key does not
                // restart the cycle every frame.
                if (GameState.isKeyPressed(2) || GameState.isKeyPressed(14)) {
                    if (climbBlocked == 0) {
                        actor.animation.play(123 + actor.facing, -1);
                        // The speed is per 1024 time units scaled by frameDelta. Going down clamps
                        // height to groundZ and makes the player idle.
                        actor.height -= ScreenLayout.climbSpeed * GameState.frameDelta >> 10;
                        if (actor.height <= Actor.groundZ) {
                            actor.height = Actor.groundZ;
                            actor.setState(0);
                        }
                    }
                    MenuScreens.playEffect(35, false);
                } else if (GameState.wasInputHeld(2) || GameState.wasInputHeld(14)) {
                    if (climbBlocked == 0) {
                        actor.height -= ScreenLayout.climbSpeed * GameState.frameDelta >> 10;
                        if (actor.height <= Actor.groundZ) {
                            actor.setState(0);
                            actor.height = Actor.groundZ;
                        }
                        if (actor.animation.animIndex != 123 && actor.animation.animIndex != 124) {
                            actor.animation.play(123 + actor.facing, -1);
                        }
                    }
                    MenuScreens.playEffect(35, false);
                } else if (GameState.isKeyPressed(1) || GameState.isKeyPressed(8)) {
                    actor.animation.play(123 + actor.facing, -1);
                    actor.height += ScreenLayout.climbSpeed * GameState.frameDelta >> 10;
                    MenuScreens.playEffect(35, false);
                } else if (GameState.wasInputHeld(1) || GameState.wasInputHeld(8)) {
                    actor.height += ScreenLayout.climbSpeed * GameState.frameDelta >> 10;
                    if (actor.animation.animIndex != 123 && actor.animation.animIndex != 124) {
                        actor.animation.play(123 + actor.facing, -1);
                    }
                    MenuScreens.playEffect(35, false);
                } else if (!GameState.isKeyPressed(11) && !GameState.isKeyPressed(5) && !GameState.isKeyPressed(6)
                        && (actor.facing != 0 || !GameState.isKeyPressed(12) && !GameState.isKeyPressed(4))
                        && (actor.facing != 1 || !GameState.isKeyPressed(10) && !GameState.isKeyPressed(3))) {
                    if (actor.animation.animIndex != 126 && actor.animation.animIndex != 127) {
                        actor.animation.play(126 + actor.facing, -1);
                    }
                } else if (climbBlocked == 0) {
                    actor.setState(92);
                }
                // Climbing past maxFlyZ with a vehicle launches the actor at exitSpeed into state
                // 100. Without a vehicle the actor is held at maxFlyZ with the resting animation.
                if (actor.height > Actor.maxFlyZ) {
                    if (Actor.currentVehicle != null) {
                        actor.verticalSpeed = ScreenLayout.exitSpeed;
                        // bossTriggered is set only for the vehicle with sprite 218 on the level
                        // stored in levelMap[6].
                        if (Actor.currentVehicle.spriteId == 218 && GameState.levelIndex == GameState.levelMap[6]) {
                            Actor.bossTriggered = true;
                        }
                        actor.setState(100);
                    } else {
                        actor.animation.play(126 + actor.facing, -1);
                        actor.height = Actor.maxFlyZ;
                    }
                }
                break;
            case 100:
                // State 100 moves the actor 100 along facing each frame until verticalSpeed drops
                // to zero or below, then returns to state 5.
                actor.moveX = 100 * (actor.facing == 1 ? 1 : -1);
                if (actor.verticalSpeed <= 0) {
                    actor.switchState(5);
                }
                break;
            case 101:
                // A negative height is raised to 0 before any movement, and flyTimer counts down
                // by frameDelta only while it is positive.
                if (actor.height < 0) {
                    actor.height = 0;
                }
                if (Actor.flyTimer > 0) {
                    Actor.flyTimer -= GameState.frameDelta;
                }
                // A kill while flying records the full position, including height, so that respawn can
                // restore flight.
                if (Actor.killRequested) {
                    actor.setState(2);
                    Actor.respawnY = actor.y;
                    Actor.respawnX = actor.x;
                    Actor.respawnZ = actor.height;
                    Actor.diedWhileFlying = true;
                    Actor.killRequested = false;
                    break;
                } else {
                    // oldZ keeps the height from before this frame's move. It is used to undo the
                    // height if the move is rejected at the end.
                    int oldZ = actor.height;
                    actor.moveX = 0;
                    actor.savedSpeed = 0;
                    // Later keys override earlier ones. Up and down set savedSpeed, left and right
                    // set moveX, and the diagonal codes then override both.
                    if (GameState.isKeyHeld(Actor.flyKeys[0])) {
                        actor.savedSpeed = ScreenLayout.climbSpeed;
                    }
                    if (GameState.isKeyHeld(Actor.flyKeys[1])) {
                        actor.savedSpeed = -ScreenLayout.climbSpeed;
                    }
                    if (GameState.isKeyHeld(Actor.flyKeys[2])) {
                        actor.moveX = -GameState.toPixels(ScreenLayout.climbSpeed);
                    }
                    if (GameState.isKeyHeld(Actor.flyKeys[3])) {
                        actor.moveX = GameState.toPixels(ScreenLayout.climbSpeed);
                    }
                    // Diagonal directions
                    switch (GameState.readDirection()) {
                        default:
                            break;
                        case 7:
                            actor.savedSpeed = ScreenLayout.climbSpeed;
                            actor.moveX = -GameState.toPixels(ScreenLayout.climbSpeed);
                            break;
                        case 9:
                            actor.savedSpeed = ScreenLayout.climbSpeed;
                            actor.moveX = GameState.toPixels(ScreenLayout.climbSpeed);
                            break;
                        case 13:
                            actor.savedSpeed = -ScreenLayout.climbSpeed;
                            actor.moveX = -GameState.toPixels(ScreenLayout.climbSpeed);
                            break;
                        case 15:
                            actor.savedSpeed = -ScreenLayout.climbSpeed;
                            actor.moveX = GameState.toPixels(ScreenLayout.climbSpeed);
                            break;
                    }
                    // While animation 164 or 165 is still playing, the flying actor cannot move in
                    // any direction.
                    if ((actor.animation.animIndex == 164 || actor.animation.animIndex == 165) && !actor.animation.isFinished()) {
                        actor.savedSpeed = 0;
                        actor.moveX = 0;
                    }
                    // Descending to height 0 lands the player and ends fly mode, except on levelMap[0]
                    // and [4], where height is only clamped at 0.
                    if (actor.savedSpeed < 0 && actor.height <= 0 && GameState.levelIndex != GameState.levelMap[0]
                            && GameState.levelIndex != GameState.levelMap[4]) {
                        actor.savedSpeed = 0;
                        actor.setState(0);
                        actor.y += 2560;
                        actor.height = 0;
                        GameState.flyMode = false;
                        // The return leaves updateState at once, because landing ends fly mode and
                        // no further flight checks apply.
                        return;
                    }
                    if ((GameState.levelIndex == GameState.levelMap[0] || GameState.levelIndex == GameState.levelMap[4])
                            && actor.height <= 0 && actor.savedSpeed < 0) {
                        actor.height = 0;
                        actor.savedSpeed = 0;
                    }
                    // Height changes only when animation 164 or 165 is not playing or has
                    // finished. With no direction held, the hover animation 145 plays; with
                    // motion, animation 125 and effect 35 play.
                    if (actor.animation.animIndex != 164 && actor.animation.animIndex != 165
                            || (actor.animation.animIndex == 164 || actor.animation.animIndex == 165) && actor.animation.isFinished()) {
                        if (actor.moveX == 0 && actor.savedSpeed == 0) {
                            actor.animation.play(145, -1);
                        } else {
                            MenuScreens.playEffect(35, false);
                            actor.animation.play(125, -1);
                        }
                        // savedSpeed is a rate per 1024 time units, so the change in height scales
                        // with frameDelta as in the climb states.
                        actor.height += actor.savedSpeed * GameState.frameDelta >> 10;
                        if (GameState.levelIndex == GameState.levelMap[0] && actor.height <= 0) {
                            actor.height = 0;
                        }
                    }
                    // For example, a layerState[1][3] of 20 gives a groundLimit of 20 * 16 + 15 =
                    // 335 pixels, which is 85760 in sub-pixel units.
                    int groundLimit = (TileAnimation.layerState[1][3] << 4) + 15;
                    // The drawn position, y minus height, is compared with the limit. Past it, the
                    // actor is placed on the limit line with height 0.
                    if (actor.y - actor.height > groundLimit << 8) {
                        actor.y = groundLimit << 8;
                        actor.height = 0;
                    }
                    // A rejected move or pushing into the 35 or 205 pixel side margins restores x
                    // and height and stops horizontal motion. y is left as changed.
                    if (!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y - actor.height, false) || (actor.screenX < 35 && actor.moveX < 0) || (actor.screenX > 205 && actor.moveX > 0)) {
                        actor.x = actor.lastX;
                        actor.height = oldZ;
                        actor.moveX = 0;
                        // The return skips the break, so the rejected move ends updateState
                        // without any further handling in this call.
                        return;
                    }
                    break;
                }
            case 106:
                // State 106 waits until pauseTimer has counted down by frameDelta to zero before
                // doing anything.
                if (actor.pauseTimer > 0) {
                    actor.pauseTimer -= GameState.frameDelta;
                    break;
                }
                // With no active battle zone, the first type 7 marker in Actor.lists[3] that has a
                // script starts command 100. A params[0] of -1 or 65535 counts as having no
                // script.
                if (GameState.zoneId == -1) {
                    Actor zoneMarker = Actor.lists[3];

                    while (zoneMarker != null) {
                        if (zoneMarker.kind == 7) {
                            new StringBuffer().append("Found BZ ").append(zoneMarker.spriteId);
                            if (zoneMarker.params[0] != -1 && zoneMarker.params[0] != Actor.NONE) {
                                ScriptCommands.executeCommand(100, zoneMarker.params[1], zoneMarker.params[0], -1, -1);
                                // This break leaves only the while loop and not the switch, so the
                                // activeZone check below still runs on the same frame.
                                break;
                            }
                        }
                        zoneMarker = zoneMarker.next;
                    }
                }
                // A zone with a script in params[0] also runs command 100, with params[1] and
                // params[0] as arguments. This happens on each frame spent in state 106 after the
                // pause, and can come on the same frame as the marker command above.
                Actor zone = GameState.activeZone;
                if (!(zone == null || zone.params[0] == -1 || zone.params[0] == Actor.NONE)) {
                    ScriptCommands.executeCommand(100, zone.params[1], zone.params[0], -1, -1);
                }
                break;
            case 107:
                // State 107 pushes the actor along facing at 4000 on every frame until its
                // animation finishes, then returns to state 5.
                Actor.pushVelX = 4000 * (actor.facing == 1 ? 1 : -1);
                if (!animationFinished) {
                    break;
                }
                actor.switchState(5);
                break;
            case 108:
                actor.checkHit(true, true);
                // The conditional works out the absolute distance. Within 3584 (14 pixels) in y,
                // the actor snaps to targetY and the y push stops; otherwise it moves at
                // approachSpeed toward the target. x works the same way with a 3840 window.
                if ((Actor.targetY - actor.y < 0 ? -(Actor.targetY - actor.y) : Actor.targetY - actor.y) < 3584) {
                    Actor.pushVelY = 0;
                    actor.y = Actor.targetY;
                } else {
                    Actor.pushVelY = ScreenLayout.approachSpeed * (Actor.targetY > actor.y ? 1 : -1);
                }
                if ((Actor.targetX - actor.x < 0 ? -(Actor.targetX - actor.x) : Actor.targetX - actor.x) < 3840) {
                    Actor.pushVelX = 0;
                    actor.x = Actor.targetX;
                } else {
                    Actor.pushVelX = ScreenLayout.approachSpeed * (Actor.targetX > actor.x ? 1 : -1);
                }
                // As in the attack states above, BattlezoneManager.handleInput receives
                // animationFinished and decides when state 108 ends.
                BattlezoneManager.handleInput(actor, animationFinished);
                break;
            default:
                // A kill request in any state without its own case sends the actor to the dying
                // state 2 and clears the request.
                if (Actor.killRequested) {
                    actor.setState(2);
                    Actor.killRequested = false;
                    break;
                } else {
                    // These are cleared on each default frame, so movement comes only from
                    // MonsterAi.stepPlayer below.
                    actor.moveX = 0;
                    actor.comboStep = 0;

                    // The idle timer runs only in states 0, 22 and 82. Once it passes 5000 it
                    // resets to 0, and the break skips stepPlayer on that frame. For example, 4990
                    // plus a frameDelta of 50 gives 5040, so the next frame resets it.
                    if (currentState == 0 || currentState == 22 || currentState == 82) {
                        // Idle timer resets once it passes 5000
                        if (Actor.idleTimer > 5000) {
                            Actor.idleTimer = 0;
                            break;
                        }
                        if (0L <= 0L) {
                            Actor.idleTimer += GameState.frameDelta;
                        }
                    }
                    // Each call passes a pair of states to MonsterAi.stepPlayer. States 22 and 23
                    // use 22 and 23, states 80 and 82 use 82 and 80, state 11 uses 0 and 11, and
                    // every other state uses 0 and 1.
                    if (currentState == 22 || currentState == 23) {
                        MonsterAi.stepPlayer(actor, 22, 23);
                    } else if (currentState == 80 || currentState == 82) {
                        MonsterAi.stepPlayer(actor, 82, 80);
                    } else if (currentState == 11) {
                        MonsterAi.stepPlayer(actor, 0, 11);
                    } else {
                        MonsterAi.stepPlayer(actor, 0, 1);
                    }
                    // In states 1 and 11, control modes 2 and 3 reset the pose after the step.
                    if (currentState == 1 || currentState == 11) {
                        if (Actor.controlMode == 2 || Actor.controlMode == 3) {
                            actor.resetPose();
                        }
                    }
                }
                break;
        }
    }

}
