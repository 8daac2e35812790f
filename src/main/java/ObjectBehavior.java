// Actor behaviour helpers: picking up and targeting other actors, trigger
// events, level-bound clamping, asset release and input-driven movement.
public final class ObjectBehavior {
  // Picks up the nearest free type-13 actor in reach; otherwise handles the
  // carried actor or falls back to the other actions.
  static void autoActOnTarget(Actor actor) {
      Actor nearestCarryable = null;
      int nearestDistance = 0;

      for (Actor otherActor = Actor.lists[1]; otherActor != null; otherActor = otherActor.next) {
          boolean canAutoAct = false;
          int distSquared, dxSquared;

          if (otherActor != null
                  && otherActor.kind == 13
                  && !otherActor.inactive
                  && !otherActor.frozen
                  && (((otherActor.action == 0) || (otherActor.animation).animIndex == 32)
                      && Actor.isTileInReach(otherActor.getTileX(), otherActor.getTileY()))
                  && actor.height <= 0) {
              canAutoAct = true;
          }

          if (canAutoAct) {
              // Track the closest candidate by squared distance.
              dxSquared = actor.x - otherActor.x;
              // Squared distance avoids a square root; with x and y in 1/256 units, a 12-pixel gap
              // on each axis (3072) gives 3072*3072*2 = 18874368, still within int range. Gaps
              // above roughly 46340 units per axis overflow and compare wrongly.
              dxSquared *= dxSquared;
              distSquared = actor.y - otherActor.y;
              distSquared *= distSquared;
              distSquared += dxSquared;
              // A strict less-than keeps the earliest candidate in list order when two are equally
              // close.
              if (nearestCarryable == null || distSquared < nearestDistance) {
                  nearestCarryable = otherActor;
                  nearestDistance = distSquared;
              }
          }
      }

      if (nearestCarryable != null) {
          // Only type 13 can reach here, since the loop filters on it, so the default branch is
          // never taken.
          switch (nearestCarryable.kind) {
              default:
                  break;

              case 13: // pick up
                  if (actor.carried == null) {
                      // These buffers are built and dropped; they have no effect on game state.
                      new StringBuffer().append("Rhino Tutorial: ").append(false).append(" slammedCount: ").append(0);
                      new StringBuffer().append("Picked up object ").append(nearestCarryable.id);

                      actor.carried = nearestCarryable;
                      actor.setState(13);

                      // The carried actor's mode and animation are set only after the carrier's
                      // action is changed, so the carrier's action setup sees the new carried
                      // reference.
                      actor.carried.setMode(1);
                      actor.carried.animation.play(actor.carried.params[0] + 1, 1);
                      // The carried actor's height is offset by the current groundZ, so it
                      // stays comparable with heights measured against that offset elsewhere.
                      actor.carried.height = 17408 + Actor.groundZ;
                      // Facing 0 holds the egg 12 pixels (3072 / 256) in front of the carrier's x;
                      // facing 1 holds it at the carrier's own x.
                      actor.carried.x = actor.x - (actor.facing == 0 ? 3072 : 0);
                      actor.carried.y = actor.y;

                      return;
                  }
                  break;
          }
      }

      if (actor.carried != null) {
          // Clearing the last command before switching to action 15 stops a queued command from
          // running on the same tick.
          Actor.lastCommand = -1;
          actor.setState(15);
          return;
      }

      if (BattlezoneManager.hasEnemyBehind(actor)) {
          actor.setState(12);
          return;
      }

      moveToTarget(actor);
  }

  static void moveToTarget(Actor actor) {
      if (!BattlezoneManager.isEnemyNearby(actor)) {
          boolean moveToEnemy = false;

          // Each candidate is tested on its own; moveToEnemy is reset at the top of every pass, so
          // only the current candidate can trigger a move.
          for (Actor otherActor = Actor.lists[1]; otherActor != null; otherActor = otherActor.next) {
              // First attackable, living actor in front of this one that can be reached and is close enough.
              moveToEnemy = false;
              if (otherActor != null
                      && Actor.isTargetKind(otherActor.kind)
                      && !otherActor.inactive
                      && !otherActor.frozen
                      && otherActor.health > 0
                      && ((otherActor.x > actor.x && actor.facing != 0)
                          || (otherActor.x <= actor.x && actor.facing != 1))
                      && BattlezoneManager.tryMoveTo(actor, otherActor.x, otherActor.y, false)
                      && !(((otherActor.x - actor.x >= 0) ? (otherActor.x - actor.x) : -(otherActor.x - actor.x)) > 23040)
                      && !(((otherActor.y - actor.y >= 0) ? (otherActor.y - actor.y) : -(otherActor.y - actor.y)) > 12800)) {
                  Actor.nearestTarget = otherActor;
                  moveToEnemy = true;
              }

              if (moveToEnemy) {
                  // Aim beside the target, on the side facing this actor.
                  Actor.targetX = ((Actor.nearestTarget.x > actor.x) ? -30 : 30) * 256 + Actor.nearestTarget.x;
                  Actor.targetY = Actor.nearestTarget.y;
                  actor.setState(108);
                  return;
              }
          }
      }
      // Action 63 is the fallback both when an enemy is already nearby and when no candidate
      // passed every check.
      actor.setState(63);
  }

  // Applies a numbered event to an actor. Type 4 actors are triggers and react
  // to events 10-12; events 20-26 apply to every actor.
  static void handleTriggerEvent(Actor actor, int eventId, int eventArg) {
      if (actor.kind == 4) { // trigger
          switch (eventId) {
              case 10: // activate
                  new StringBuffer().append("trigger #").append(actor.id).append(" activated");

                  // Clearing 0x4000 first lets activateTrigger run again; that function returns
                  // early while the bit is set.
                  actor.flags = (actor.flags & ~0x4000);

                  activateTrigger(actor);
                  break;

              case 11: // enable
                  new StringBuffer().append("trigger #").append(actor.id).append(" enabled");

                  // Enabling also clears the in-progress bit, so a re-enabled trigger can fire on
                  // the next activation.
                  actor.flags = (actor.flags | 0x1000);
                  actor.flags = (actor.flags & ~0x4000);
                  break;

              case 12: // disable
                  new StringBuffer().append("trigger #").append(actor.id).append(" disabled");

                  actor.flags = (actor.flags & ~0x1000);
                  break;
          }
      }

      // This second switch runs for every type, including triggers that already handled events
      // 10-12 above; those ids fall through it without effect.
      switch (eventId) {
          case 20: // ACTIVATE
              actor.inactive = false;
              return;

          case 21: // DEACTIVATE
              actor.inactive = true;
              return;

          case 22: // FREEZE
              actor.frozen = true;
              return;

          case 23: // UNFREEZE
              actor.frozen = false;
              switch (actor.kind) {
                  case 27:
                      actor.resetCounter(0);
                      break;
              }
              return;

          case 24: // mark for deletion
              // Type -1 only marks the actor; removal happens elsewhere.
              actor.kind = -1;
              return;

          case 25:
              actor.arg = eventArg;
              // The sentinel -99999 is far outside any real distance.
              actor.cachedDist = -99999;
              break;

          case 26:
              return;
      }
  }

  // Maps the variant to the hit and dust effect slots; type 6 actors also store both in params[23]
  // and params[24].
  static int selectEffectSlots(Actor actor, int variant) {
      int hitSlot, dustSlot;

      switch (variant) {
          case 0:
              hitSlot = 22;
              dustSlot = 8;
              break;

          case 1:
              hitSlot = 23;
              dustSlot = 9;
              break;

          case 2:
              hitSlot = 29;
              dustSlot = 13;
              break;

          case 3:
              hitSlot = 28;
              dustSlot = 11;
              break;

          case 4:
              hitSlot = 26;
              dustSlot = 12;
              break;

          case 5:
              hitSlot = 27;
              dustSlot = 3;
              break;

          case 6:
              hitSlot = 14;
              dustSlot = 4;
              break;

          case 7:
              hitSlot = 17;
              dustSlot = 18;
              break;

          case 8:
              hitSlot = 16;
              dustSlot = 19;
              break;

          case 9:
              hitSlot = 15;
              dustSlot = 7;
              break;

          case 10:
              hitSlot = 20;
              dustSlot = 5;
              break;

          case 11:
              hitSlot = 21;
              dustSlot = 6;
              break;

          default:
              hitSlot = 22;
              dustSlot = 8;
              break;
      }

      if (actor.kind == 6) {
          actor.params[23] = hitSlot;
          actor.params[24] = dustSlot;
      }

      // Only the dust slot is returned; the hit slot is kept only through type 6 params.
      return dustSlot;
  }

  // Moves the platforms (kind-4 triggers of subtype 13) along with the actor they follow, then
  // picks the one with the highest params[7] that contains the player and derives the groundZ
  // from it.
  static boolean updatePlatforms() {
      Actor topPlatform = null, triggerActor;
      int playerInside;
      // highestTop starts at 0, so a trigger whose params[7] is zero or negative is never
      // chosen.
      int highestTop = 0;

      for (Actor platform = Actor.lists[1]; platform != null; platform = platform.next) {
          playerInside = -1;

          if ((platform.kind == 4) && !platform.frozen && (platform.params[0] == 13)) {
              if ((triggerActor = Actor.findActor(platform.params[13])) != null) {
                  // Follow the linked actor: shift the polygon, or recenter the bounding box.
                  platform.x = triggerActor.x - ((platform.params[1] >> 1) << 8);
                  platform.y = triggerActor.y - ((platform.params[2] >> 1) << 8);

                  if (platform.params[11] > 0) {
                      triggerActor = Actor.findActor(platform.params[11]);
                      // The polygon moves by the difference between the new trigger position and
                      // its first vertex, so vertex 0 ends up on the trigger's x and y and the
                      // shape keeps its layout.
                      int dx = platform.x - triggerActor.polygon[0];
                      int dy = platform.y - triggerActor.polygon[1];
                      int npoints = triggerActor.polygon.length;

                      // The polygon holds interleaved x and y values, so it must have an even
                      // length.
                      for (int i = 0; i < npoints; i += 2) {
                          triggerActor.polygon[(i)] += dx;
                          triggerActor.polygon[(i + 1)] += dy;
                      }
                  } else {
                      platform.bounds[0] = triggerActor.x - ((platform.params[1] >> 1) << 8);
                      platform.bounds[1] = triggerActor.y - ((platform.params[2] >> 1) << 8);
                      platform.bounds[2] = triggerActor.x + ((platform.params[1] >> 1) << 8);
                      platform.bounds[3] = triggerActor.y + ((platform.params[2] >> 1) << 8);
                  }
              }

              int px = GameState.player.x;
              int py = GameState.player.y;

              if (platform.params[11] > 0) {
                  if (BattlezoneManager.insidePolygon(px, py, Actor.findActor(platform.params[11]).polygon)) {
                      playerInside = 1;
                  }
              } else if ((px >= platform.bounds[0])
                      && (px <= platform.bounds[2])
                      && (py >= platform.bounds[1])
                      && (py <= platform.bounds[3])) {
                  playerInside = 1;
              }

              if (playerInside > 0) {
                  // A strict greater-than keeps the first trigger in list order when several share
                  // the highest params[7].
                  if ((platform.params[7] << 8) > highestTop) {
                      topPlatform = platform;
                      highestTop = platform.params[7] << 8;
                  }
              }
          }
      }

      triggerActor = topPlatform;

      if (triggerActor != null) {
          // If the player's height plus 25 is still below the chosen trigger's params[7], the
          // offset is reset and false is returned.
          if ((GameState.toPixels(GameState.player.height) + 25) < triggerActor.params[7]) {
              Actor.groundZ = 0;
              return false;
          }

          Actor.groundZ = triggerActor.params[7] << 8;
      } else {
          Actor.groundZ = 0;
      }
      return true;
  }

  static boolean clampToLevelBounds(Actor actor) {
      if (!actor.isActive()) {
          return false;
      }

      // Past the left edge: place the actor just inside it.
      if (!GameState.scrollLocked && actor.x < GameState.zoneMinX
              || GameState.scrollLocked && actor.screenX < 5
              || GameState.scrollTarget != -1 && actor.x < (GameState.zoneMinX + 256)) {
          // The actor is placed 3 pixels (0x300) inside the layer's left edge and turned to face
          // left.
          actor.x = (TileAnimation.layerState[1][12] << 8) + 0x300;
          actor.facing = 0;
          actor.setState(92);
          return true;
      }

      // Past the right edge: place the actor just inside it.
      if (GameState.scrollLocked && actor.screenX > 239 || GameState.scrollTarget != -1 && actor.x > (GameState.zoneMaxX - 256) || !GameState.scrollLocked && actor.x > (GameState.zoneMaxX - 256)) {
          actor.facing = 1;
          // 240 is the visible width in pixels; subtracting 256 puts the actor one pixel inside
          // the right edge, facing right.
          actor.x = ((TileAnimation.layerState[1][12] + 240) << 8) - 256;
          actor.setState(92);
          return true;
      }

      return false;
  }

  static void activateTrigger(Actor triggerActor) {
      // 0x4000 marks a trigger that is already being handled.
      if ((triggerActor.flags & 0x4000) != 0) {
          return;
      }

      // Setting 0x4000 before running the action stops a nested activation of the same trigger
      // from running it twice.
      triggerActor.flags = (triggerActor.flags | 0x4000);

      // With 0x2000 set the trigger disables itself on first use by clearing the enabled bit
      // 0x1000.
      if ((triggerActor.flags & 0x2000) != 0) {
          triggerActor.flags = (triggerActor.flags & ~0x1000);
      }

      boolean runAction = true;

      switch (triggerActor.params[0]) {
          case 0:
              triggerActor.flags = (triggerActor.flags & ~0x4000);
              break;

          case 1:
              // Case 1 falls through into case 7 on purpose; both run the same action.
              runAction = true;
          case 7:
              if (runAction) {
                  // A positive params[5] names the actor that gets event params[6]; zero or less
                  // runs a script command.
                  if (triggerActor.params[5] <= 0) {
                      new StringBuffer().append("Execute Action Trigger Event ").append(triggerActor.id);
                      ScriptCommands.executeCommand(triggerActor.params[6], triggerActor.params[7], triggerActor.params[8], triggerActor.params[9], -1);

                  } else {
                      new StringBuffer().append("Execute Action Trigger Event for ID = ").append(triggerActor.params[5]);
                      ScriptCommands.sendEvent(triggerActor.params[5], triggerActor.params[6], triggerActor.params[7], triggerActor.params[8]);
                  }
              }
              break;

          case 2:
          case 5:
          case 6:
              runAction = true;
              // Subtype 2 only releases the trigger without running anything.
              if (triggerActor.params[0] == 2) {
                  runAction = false;
                  triggerActor.flags = (triggerActor.flags & ~0x4000);
              }

              if (runAction) {
                  if (triggerActor.params[5] <= 0) {
                      new StringBuffer().append("Execute Action Trigger Event ").append(triggerActor.id);
                      ScriptCommands.executeCommand(triggerActor.params[6], triggerActor.params[7], triggerActor.params[8], triggerActor.params[9], -1);
                  } else {
                      new StringBuffer().append("Execute Action Trigger Event for ID = ").append(triggerActor.params[5]);
                      ScriptCommands.sendEvent(triggerActor.params[5], triggerActor.params[6], triggerActor.params[7], triggerActor.params[8]);
                  }
              }
              break;

          case 9: // damage trigger
              new StringBuffer().append("DAMAGE TRIGGER! (").append(triggerActor.params[7]).append(")");

              // Whatever the player carries is dropped before the damage is applied.
              GameState.player.releaseCarried();
              GameState.player.damage(triggerActor.params[7]);
              break;

          case 14:
              // A slam starts only when none is in progress and the player's height is not above 0.
              if (GameState.isSlamming || GameState.player.action == 101 || GameState.player.height > 0) {
                  break;
              }

              GameState.isSlamming = true;
              GameState.player.setState(101);
              GameState.player.height = 1280;
              if (GameState.player.carried != null) {
                  if ((GameState.player.carried.action != 3)
                          && (GameState.player.carried.action != 6)) {
                      // The carried actor is moved 10 pixels down (2560) before release, opposite
                      // to the player's upward shift below; carried actors in action 3 or 6 stay
                      // held.
                      GameState.player.carried.y += 2560;
                      GameState.player.releaseCarried();
                  }
              }

              GameState.player.y -= 2560;

              break;

          case 15:
              if (GameState.isSlamming && GameState.player.action == 101) {
                  GameState.player.stopMovement();
                  // The player is lifted by the current height plus 50 pixels (12800) before the
                  // saved position is taken, so the saved point is the lifted one.
                  GameState.player.y -= GameState.player.height + 12800;
                  GameState.player.setState(5);
                  Actor.savedX = GameState.player.x;
                  Actor.savedY = GameState.player.y;
                  ScriptCommands.executeCommand(129, triggerActor.params[7], -1, -1, -1);
                  Actor.cameraMode = Actor.defaultCameraMode;
                  GameState.player.height = 256;
                  GameState.isSlamming = false;
              }

              break;
      }
  }

  static void releaseAssets() {
      if (Actor.charSets != null) {
          // Layer 0 is left in place; only layers 1 to 3 are released.
          for (int i = 1; i < 4; i++) {
              if (Actor.charSets[i] != null) {
                  Actor.charSets[i].release();
              }

              // Each slot is cleared even if it was already null, so a second call does nothing
              // harmful.
              Actor.charSets[i] = null;
          }
      }

      Actor.fontCache = null;
      Actor.tileSet = null;
      Actor.palette = null;
      if (Actor.sprites != null) {
          // The bound 43 must match the length of Actor.sprites or this loop throws.
          for (int i = 0; i < 43; i++) {
              if (Actor.sprites[i] != null) {
                  Actor.sprites[i].release();
              }

              Actor.sprites[i] = null;
          }
      }

      Actor.mapData = null;
      Actor.spriteData = null;
      Actor.soundData = null;
      Actor.objectData = null;
  }

  // Returns true when the input changed the actor's action; otherwise applies
  // the key-driven horizontal move and returns false.
  static boolean updatePlayerInput(Actor actor) {
      int i;
      int keyDelta = 0;
      int newx, newy;
      int origx, origy;
      boolean actionChanged = false;

      if (GameState.isSlamActive()) {
          Actor.jumpLocked = false;
      }

      // While a forced move or pause is active, input is ignored entirely.
      if (Actor.airTurned || Actor.paused) {
          return false;
      }

      if (Actor.pendingActor != null) {
          return false;
      }

      int pressedKey = GameState.pressedDirection();
      int startAction = actor.action;

      // check need to change action
      switch (pressedKey) {
          case 1:
          case 8:
              if (Actor.swingCooldown <= 0) {
                  Actor.airAttackUsed = false;
                  Actor.actionReady = true;
                  actor.setState(84);
              }
              break;

          case 2:
          case 14:
              // The player's height must exceed groundZ by a margin before this action can
              // start.
              if ((actor.height > (Actor.groundZ + 32)) && !Actor.airAttackUsed && Actor.actionReady && !Actor.jumpLocked) {
                  if (GameState.isSlamActive()) {
                      Actor.facingLeft = true;
                      Actor.cameraDelay = 0;
                      actor.pauseCount = 0;
                      actor.setMode(5);
                      break;
                  }

                  Actor.airAttackUsed = true;
                  actor.setState(88);
                  Actor.actionReady = false;
              }
              break;

          case 3:
          case 10:
              if (actor.facing == 1) {
                  if (((!Actor.inputEnabled) || (Actor.deathBlock)) || Actor.jumpLocked) {
                      return false;
                  }

                  Actor.airAttackUsed = false;
                  if (actor.height > (Actor.groundZ + 7680)) {
                      Actor.actionReady = true;
                      actor.setState(89);
                      break;
                  }

                  // Turning from facing 1 to facing 0 steps the animation frame down by one; the
                  // opposite turn below steps it up.
                  actor.animation.play(actor.animation.animIndex - 1, -1);
                  actor.facing = 0;
                  Actor.airTurned = true;
              } else if ((actor.height > (Actor.groundZ + 0x2000)) && !Actor.airAttackUsed && !Actor.jumpLocked) {
                  Actor.airAttackUsed = true;
                  Actor.facingLeft = false;
                  actor.animTimer = 0;
                  actor.resetTimers();
                  actor.setState(86);
              }
              break;

          case 4:
          case 12:
              if (actor.facing == 0) {
                  if ((!Actor.inputEnabled) || Actor.jumpLocked) {
                      return false;
                  }

                  Actor.airAttackUsed = false;
                  if (actor.height > (Actor.groundZ + 7680)) {
                      Actor.actionReady = true;
                      actor.setState(89);
                      break;
                  }

                  actor.animation.play(actor.animation.animIndex + 1, -1);
                  actor.facing = 1;
                  Actor.airTurned = true;
              } else if ((actor.height > (Actor.groundZ + 0x2000)) && !Actor.airAttackUsed && !Actor.jumpLocked) {
                  Actor.airAttackUsed = true;
                  Actor.facingLeft = false;
                  actor.animTimer = 0;
                  actor.resetTimers();
                  actor.setState(86);
              }
              break;

          default:
              break;
      }

      // Any action change drops the pending actor, and the horizontal move is then skipped.
      if (actor.action != startAction) {
          Actor.pendingActor = null;
      }

      actionChanged = (actor.action != startAction);

      if (actionChanged) {
          return actionChanged;
      }

      // check need to move
      origx = actor.x;
      origy = actor.y;

      // Only the first held key in keyCodes order moves the actor; its delta times 5 pixels is
      // applied, so a delta of 1 moves 1280 units.
      for (i = 0; i < 4; i++) {
          if (GameState.isKeyHeld(Actor.keyCodes[i])) {
              keyDelta = Actor.keyDeltas[i];

              newx = 5 * keyDelta;
              actor.x += newx << 8;
              break;
          }
      }

      // check for clipping
      newx = actor.x;
      newy = actor.y;
      boolean isClipped = !BattlezoneManager.tryMoveTo(actor, newx, newy, false);
      // A blocked move restores the starting position rather than sliding partway.
      if (isClipped) {
          actor.x = origx;
          actor.y = origy;
      }

      return actionChanged;
  }
}
