/**
 * Advances one enemy actor by a single frame, reading the hero, camera and zone data from
 * GameState and the shared Actor statics. It first handles a post-combo retreat, reactions to
 * certain hero actions, removal of dead actors, lazy effect creation and timers. Then it
 * integrates speedX and speedY, rolling the move back axis by axis inside an active battle zone,
 * and checks whether the actor should fall. A switch on action then runs the state machine: it
 * sets moveX, speeds, commands and next states, and lands hits on the hero or on other actors.
 * Last, the state-driven moveX and moveY offset is applied with a revert on rejection, height is
 * integrated under gravity, and an actor held in Actor.focusActor follows the hero's height.
 */
public final class ActorUpdater
{
    static void updateActor(Actor actor)
    {
        // While cooldown is positive, the actor is pointed away from the hero each call at
        // params[26] speed: left (direction 2) when it is left of the hero, right otherwise.
        if(actor.cooldown > 0)
        {
            actor.cooldown--;
            int dir;
            if(actor.x < GameState.player.x)
            {
                dir = 2;
                actor.speedX = -actor.params[26];
            } else
            {
                dir = 3;
                actor.speedX = actor.params[26];
            }
            MonsterAi.setDirection(actor, dir);
            actor.setState(1);
        } else
        if((GameState.player.action == 61 || GameState.player.action == 2 || GameState.player.action == 35 || GameState.player.action == 36) && actor.health > 0)
        {
            actor.timer = 800;
            actor.setState(46);
        }
        // Either condition marks a dead actor with kind -1; the rest of this call still runs on
        // it.
        if(actor.health <= 0 && actor.action == 4)
            actor.kind = -1;
        if(actor.health <= 0 && GameState.phase == 6)
            actor.kind = -1;
        // The effects are built once, from params[23] and params[24], and then kept.
        if(actor.hitEffect == null)
            actor.hitEffect = Actor.createEffect(actor.params[23], 4);
        if(actor.dustEffect == null)
            actor.dustEffect = Actor.createEffect(actor.params[24], 4);
        // blink flips on every call, and locked is cleared here so that only states that set it
        // again this frame leave it true.
        actor.blink = !actor.blink;
        actor.locked = false;
        if(actor.invulnTimer > 0)
            actor.invulnTimer -= GameState.frameDelta;
        // startX and startY are the pre-move position used for the rollback below.
        int startX = actor.x;
        int startY = actor.y;
        boolean canRollBack = true;
        // If the current spot is already rejected, or the actor is dead, rolling back could not
        // reach a valid spot, so the rollback is skipped.
        if(!BattlezoneManager.tryMoveTo(actor, startX, startY, false) || actor.isDead())
            canRollBack = false;
        boolean animFinished = actor.animation.isFinished();
        // The multiply happens before the shift, so speed is scaled by frameDelta/1024: speedX
        // 1024 with frameDelta 50 moves x by 50.
        actor.x += actor.speedX * GameState.frameDelta >> 10;
        actor.y += actor.speedY * GameState.frameDelta >> 10;
        actor.moveX = 0;
        // When timer has run out, the idle-like actions listed here hand control to
        // chooseBehavior; any other action only clears a pending hitFlag and treats the animation
        // as unfinished for this call.
        if(actor.timer <= 0)
        {
            if(actor.action == 28 || actor.action == 1 || actor.action == 37 || actor.action == 18 || actor.action == 5 || actor.action == 0)
            {
                MonsterAi.chooseBehavior(actor);
            } else
            if(actor.hitFlag)
            {
                actor.hitFlag = false;
                animFinished = false;
            }
        } else
        {
            actor.timer -= GameState.frameDelta;
        }
        // Rollback applies only inside an active zone (zoneId not -1), strictly between zoneMinX
        // and zoneMaxX, and outside actions 20, 3, 61 and 62.
        if(canRollBack && actor.action != 20 && actor.action != 3 && actor.action != 61 && actor.action != 62 && GameState.zoneId != -1 && actor.x > GameState.zoneMinX && actor.x < GameState.zoneMaxX && (!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y, false) || actor.isBlockedAt(actor.x, actor.y)))
        {
            // The new x is tested with the old y first; if that fails, x reverts, and a still
            // actor may first slip 512 down in y when that spot is free.
            if(!BattlezoneManager.tryMoveTo(actor, actor.x, startY, false) || actor.isBlockedAt(actor.x, startY))
            {
                if(actor.speedY == 0 && BattlezoneManager.tryMoveTo(actor, startX, actor.y + 512, false) && !actor.isBlockedAt(startX, actor.y + 512))
                    actor.y += 512;
                actor.x = startX;
            }
            // y is tested on its own at startX, so a blocked y reverts even when x was kept.
            if(!BattlezoneManager.tryMoveTo(actor, startX, actor.y, false) || actor.isBlockedAt(startX, actor.y))
                actor.y = startY;
            // params[20] compared with itself is never unequal, so this block never runs as
            // written.
            if(actor.x == startX && actor.lastY == startY && actor.params[20] != actor.params[20])
            {
                actor.params[20] = 0;
                MonsterAi.chooseAttack(actor);
                actor.timer = 3000;
            }
        }
        if(actor.action != 86)
        {
            // The fall check is skipped when the actor is inactive, outside level play, or at
            // full health; otherwise a matching type-19 actor decides.
            boolean safeFromFall = !actor.isActive() || !Actor.canEnemiesFall() || actor.health == actor.maxHealth;
            if(!safeFromFall)
            {
                // With an anchor, x is sheared by the depth gap: sideFactor 1, anchor.y 1000, y
                // 600 gives projectedX x - 400.
                int projectedX = Actor.anchor != null ? actor.x - Actor.sideFactor() * (Actor.anchor.y - actor.y) : actor.x;
                // Markers are found by walking the lists[1] chain through next.
                Actor marker = Actor.lists[1];
                do
                {
                    if(marker == null)
                        break;
                    // Only the first type-19 actor whose bounds[0]..bounds[2] span contains the
                    // projected x counts; a marker that is no pit suppresses state 86, a pit
                    // triggers it.
                    if(marker.kind == 19 && projectedX >= marker.bounds[0] && projectedX <= marker.bounds[2])
                    {
                        if(!marker.pit)
                        {
                            safeFromFall = true;
                            break;
                        }
                        safeFromFall = false;
                        break;
                    }
                    marker = marker.next;
                } while(true);
            }
            // If no type-19 marker spans projectedX, safeFromFall stays false and the actor still
            // enters state 86.
            if(!safeFromFall)
                actor.setState(86);
        }
        switch(actor.action)
        {
        case 0:
            // Both checks run, so a dead airborne actor gets setState(4) and then setState(35).
            if(actor.health <= 0)
            {
                actor.locked = true;
                UnitAi.updateBattlezones(actor);
                actor.setState(4);
            }
            if(actor.height > 0)
                actor.setState(35);
            break;

        default:
            // Any action without its own case falls back to approaching the hero in state 1 with a
            // one-second timer.
            UnitAi.steerTowardHero(actor);
            actor.timer = 1000;
            actor.setState(1);
            break;

        case 1:
        case 71:
            actor.animDone(false);
            // Out of range it keeps steering; in range it picks an attack.
            if(!UnitAi.isInRange(actor))
            {
                UnitAi.steerTowardHero(actor);
            } else
            {
                MonsterAi.chooseAttack(actor);
            }
            break;

        case 98:
            actor.animDone(false);
            GameState.randomInt(0, 100);
            // params[15] is a frame countdown; the state only proceeds on the frame it reaches
            // zero, or when it is already zero or below.
            if(actor.params[15] > 0)
            {
                actor.params[15]--;
                if(actor.params[15] > 0)
                    break;
            }
            if(actor.action == 76 || actor.action == 28 || actor.action == 98)
                break;
            // The actor steps left when it is more than params[11] + 5120 right of the hero, or
            // when actor.x plus the camera actor's x plus 4096 exceeds 240 << 8; the next test
            // mirrors this to the right.
            if(actor.x - GameState.player.x > actor.params[11] + 5120 && actor.x > GameState.player.x || actor.x + GameState.cameraActor.x + 4096 > 240 << 8)
            {
                MonsterAi.setDirection(actor, 2);
                MonsterAi.moveTowardsTarget(actor);
            } else
            if(GameState.player.x - actor.x > actor.params[11] + 5120 && actor.x < GameState.player.x || actor.x + GameState.cameraActor.x - 4096 < 0)
            {
                MonsterAi.setDirection(actor, 3);
                MonsterAi.moveTowardsTarget(actor);
            } else
            if(actor.y - GameState.player.y > 5888)
            {
                MonsterAi.setDirection(actor, 0);
                MonsterAi.moveTowardsTarget(actor);
            } else
            if(GameState.player.y - actor.y > 5888)
            {
                MonsterAi.setDirection(actor, 1);
                MonsterAi.moveTowardsTarget(actor);
            } else
            {
                if(actor.x > GameState.player.x)
                    MonsterAi.setDirection(actor, 2);
                else
                    MonsterAi.setDirection(actor, 3);
                actor.stopMovement();
            }
            if(actor.isReady())
                actor.setState(1);
            break;

        case 2:
            // The state ends when the animation finishes or stateTimer passes 6000; until then the
            // actor turns by idleTurn and may rechoose a behavior when ready.
            boolean flag2 = actor.animDone(animFinished);
            actor.stateTimer += GameState.frameDelta;
            if(!flag2 && actor.stateTimer <= 6000)
            {
                if(actor.isReady())
                    MonsterAi.chooseBehavior(actor);
                actor.moveX = Actor.idleTurn;
                break;
            }
            actor.stateTimer = 0;
            // On exit an airborne actor goes to 35, otherwise to 0 with timer 1000.
            if(actor.height > 0)
            {
                actor.setState(35);
                break;
            }
            actor.setState(0);
            actor.timer = 1000;
            break;

        // Case 21 falls through into the shared dying logic of case 3.
        case 21:
            animFinished = actor.animDone(animFinished);
        case 3:
            // The same params[23] that selected the hit effect sends these three values to state
            // 108 instead of the normal dying path.
            if(actor.params[23] == 26 || actor.params[23] == 27 || actor.params[23] == 28)
            {
                actor.resetDelays();
                actor.pendingDelay = 0;
                actor.setState(108);
                break;
            }
            if(actor.isDying())
            {
                new StringBuffer().append("DYING ENEMY NOT IN VALID DYING ANIMATION!!! ").append(actor.animation.animIndex);
                actor.moveX = 0;
                actor.locked = true;
                UnitAi.setCommand(actor, 61);
            }
            // Animations 137 and 138 hold still, a turning actor slides 90 against its facing
            // (facing 1 gives -90), and otherwise the first seven cells slide at deathSlideSpeed.
            if(actor.animation.animIndex == 137 || actor.animation.animIndex == 138)
            {
                actor.moveX = 0;
            } else
            if(actor.turning)
            {
                actor.moveX = 90 * (actor.facing == 1 ? -1 : 1);
            } else
            if(actor.animation.cellIndex < 7)
                actor.moveX = actor.deathSlideSpeed;
            // Action 21 moves on to state 4 at once; action 3 waits for the animation.
            if(animFinished || actor.action == 21)
            {
                UnitAi.updateBattlezones(actor);
                actor.setState(4);
            }
            break;

        case 4:
            // Removal waits for both the animation and deathTimer, which keeps counting down every
            // call.
            if(animFinished && actor.deathTimer <= 0)
            {
                if(0L <= 0L)
                    Actor.comboTotal += 10;
                if(Actor.comboTotal >= 0)
                    Actor.comboTotal = 0;
                // pendingTarget is cleared before this actor gets kind -1.
                if(actor == Actor.pendingTarget)
                    Actor.pendingTarget = null;
                actor.kind = -1;
            }
            actor.deathTimer -= GameState.frameDelta;
            break;

        case 6:
            // The attack is dropped back to state 1 when the hero is beyond approximate distance
            // 15360, the timer has expired, or animation 1 or 2 is showing; the hit check below
            // still runs this call.
            if(BattlezoneManager.approxDistance(actor.x, actor.y, GameState.player.x, GameState.player.y) > 15360 || actor.timer <= 0 || actor.animation.animIndex == 1 || actor.animation.animIndex == 2)
            {
                actor.timer = 1000;
                actor.setState(1);
            }
            boolean attackAnimDone = actor.animDone(animFinished);
            // A hit needs a non-zero cell, overlapping attack and hit boxes, and canAttack.
            if(0 != actor.animation.cellIndex && Actor.overlaps(actor.getAttackBox(), GameState.player.getHitBox()) && actor.canAttack())
            {
                boolean heavy = false;
                switch(actor.params[25])
                {
                case 2:
                case 3:
                    heavy = true;
                    break;
                }
                // params[25] is the combo step; steps 2 and 3 hit for double params[7]
                // damage and pass true as the third hitPlayer argument.
                actor.hitPlayer(actor.params[7] * (actor.params[25] != 2 && actor.params[25] != 3 ? 1 : 2), 20 * (actor.facing == 1 ? 1 : -1), heavy);
                actor.comboCount++;
                // After three connecting hits the actor takes a four-frame cooldown, during which
                // the top of this method walks it away from the hero, in state 1 to come back.
                if(actor.comboCount > 2)
                {
                    actor.comboCount = 0;
                    actor.cooldown = 4;
                }
            }
            if(attackAnimDone)
            {
                // The combo advances 0 to 1 to 2 by returning to state 5 to re-align; steps 2 and
                // 3 end it with -1 and a new behavior.
                switch(actor.params[25])
                {
                case 0:
                    actor.params[25] = 1;
                    actor.setState(5);
                    break;

                case 1:
                    actor.params[25] = 2;
                    actor.setState(5);
                    break;

                case 2:
                case 3:
                    actor.params[25] = -1;
                    actor.setState(0);
                    MonsterAi.chooseBehavior(actor);
                    break;
                }
                actor.stopMovement();
                // Restart the positioning delay from params[9] before the next approach.
                actor.params[15] = actor.params[9];
            }
            break;

        case 5:
            actor.animDone(false);
            // Same params[15] countdown as case 98; params[15] is reset from params[9] when an
            // attack ends.
            if(actor.params[15] > 0)
            {
                actor.params[15]--;
                if(actor.params[15] > 0)
                    break;
            }
            int horizontalDir = -1;
            int verticalDir = -1;
            // Horizontal choice: 3 is right, 2 is left, -1 is stay. Alignment counts within
            // params[10] of the hero, with rightEdgeDist limits from 20 to 220.
            if(actor.x + actor.params[10] < GameState.player.x || actor.rightEdgeDist > 220)
                horizontalDir = 3;
            else
            if(actor.x - actor.params[10] <= GameState.player.x && actor.rightEdgeDist >= 20)
                horizontalDir = -1;
            else
                horizontalDir = 2;
            // Target depth is 6400 above the hero: player.y 10000 gives 3600, so actor.y 3000 is
            // aligned (-1), actor.y 8000 is 4400 past it (0), and actor.y 0 is 3600 short (1).
            if(actor.y - (GameState.player.y - 6400) < 3840)
            if(GameState.player.y - 6400 - actor.y < 3840)
                verticalDir = -1;
            else
                verticalDir = 1;
            else
                verticalDir = 0;
            if(actor.x < GameState.player.x)
                MonsterAi.setDirection(actor, 3);
            else
                MonsterAi.setDirection(actor, 2);
            // Each chosen direction is cancelled when a one-frame step of params[26] * frameDelta
            // >> 10 is rejected or blocked.
            if(horizontalDir == 3)
            {
                if(!BattlezoneManager.tryMoveTo(actor, actor.x + (actor.params[26] * GameState.frameDelta >> 10), actor.y, false) || actor.isBlockedAt(actor.x + (actor.params[26] * GameState.frameDelta >> 10), actor.y))
                    horizontalDir = -1;
            } else
            if(horizontalDir == 2 && (!BattlezoneManager.tryMoveTo(actor, actor.x - (actor.params[26] * GameState.frameDelta >> 10), actor.y, false) || actor.isBlockedAt(actor.x - (actor.params[26] * GameState.frameDelta >> 10), actor.y)))
                horizontalDir = -1;
            if(verticalDir == 0)
            {
                if(!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y - (actor.params[26] * GameState.frameDelta >> 10), false) || actor.isBlockedAt(actor.x, actor.y - (actor.params[26] * GameState.frameDelta >> 10)))
                    verticalDir = -1;
            } else
            if(verticalDir == 1 && (!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y + (actor.params[26] * GameState.frameDelta >> 10), false) || actor.isBlockedAt(actor.x, actor.y + (actor.params[26] * GameState.frameDelta >> 10))))
                verticalDir = -1;
            // Only when no move is needed or possible does the actor count as in position.
            if(horizontalDir == -1 && verticalDir == -1)
            {
                actor.attackDone = true;
                actor.stopMovement();
            } else
            {
                actor.attackDone = false;
                // A combo at step 1 or 2 continues only when the actor is already in position;
                // needing to move resets the combo to -1.
                if(actor.params[25] == 1 || actor.params[25] == 2)
                {
                    actor.params[25] = -1;
                    MonsterAi.chooseBehavior(actor);
                    break;
                }
                // With randomInt(0, 2) equal to 1 the horizontal direction is preferred, otherwise
                // the vertical one, each falling back to the other when it is -1.
                if(GameState.randomInt(0, 2) == 1)
                {
                    if(horizontalDir == -1)
                        MonsterAi.setDirection(actor, verticalDir);
                    else
                        MonsterAi.setDirection(actor, horizontalDir);
                } else
                if(verticalDir != -1)
                    MonsterAi.setDirection(actor, verticalDir);
                else
                    MonsterAi.setDirection(actor, horizontalDir);
                MonsterAi.moveTowardsTarget(actor);
            }
            // The attack starts once positioned and ready; the command follows the combo step, and
            // steps 2 and 3 issue command 28 only when params[23] is 23.
            if(actor.isReady() && actor.attackDone)
            {
                actor.setState(6);
                actor.locked = true;
                switch(actor.params[25])
                {
                case 0:
                    UnitAi.setCommand(actor, 20);
                    break;

                case 1:
                    UnitAi.setCommand(actor, 22);
                    break;

                case 2:
                case 3:
                    if(actor.params[23] == 23)
                        UnitAi.setCommand(actor, 28);
                    break;
                }
            }
            break;

        case 10:
            if(animFinished)
            {
                MonsterAi.chooseBehavior(actor);
                actor.stopMovement();
                break;
            }
            // During cells 5 to 7 the actor lunges 175 in its facing direction.
            if(actor.animation.cellIndex >= 5 && actor.animation.cellIndex <= 7)
                actor.moveX = 175 * (actor.facing == 1 ? 1 : -1);
            break;

        case 9:
            int[] hitBox = actor.getHitBox();
            // Every other kind-6 actor within 5888 in depth whose hit box overlaps this one is
            // hit, unless it is hidden, retired or in action 9, 3, 4, 2, 10 or 124.
            for(Actor victim = Actor.lists[1]; victim != null; victim = victim.next)
            {
                if(victim.kind != 6 || victim == actor || victim.hidden || victim.retired || victim.action == 9 || victim.action == 3 || victim.action == 4 || victim.action == 2 || victim.action == 10 || victim.action == 124 || (actor.y - victim.y < 0 ? -(actor.y - victim.y) : actor.y - victim.y) >= 5888 || !Actor.overlaps(hitBox, victim.getHitBox()))
                    continue;
                victim.applyHit(10, 59, 0);
            }

            // Like case 2, this ends on animation finish or after 6000, sliding 90 against facing
            // for the first seven cells, and then goes to state 10.
            actor.stateTimer += GameState.frameDelta;
            if(!animFinished && actor.stateTimer <= 6000)
            {
                if(actor.animation.cellIndex < 7)
                    actor.moveX = 90 * (actor.facing == 1 ? -1 : 1);
                break;
            }
            actor.stateTimer = 0;
            actor.setState(10);
            break;

        case 35:
            // On landing a living actor recovers through state 38; a dead one gets command 107 and
            // the dying state 3.
            if(actor.height <= 0)
            {
                actor.locked = true;
                if(actor.health > 0)
                {
                    actor.setState(38);
                    actor.timer = 1000;
                    break;
                }
                UnitAi.setCommand(actor, 107);
                actor.setState(3);
            }
            break;

        case 36:
            actor.stateTimer += GameState.frameDelta;
            // Same exit rule as case 2, turning by idleTurn, but it ends in state 10.
            if(!animFinished && actor.stateTimer <= 6000)
            {
                actor.moveX = Actor.idleTurn;
                break;
            }
            actor.stateTimer = 0;
            actor.setState(10);
            break;

        case 38:
            if(animFinished)
            {
                actor.locked = true;
                actor.setState(0);
            }
            break;

        case 46:
            // timer was set to 800 at the top and is counted down in the timer block above.
            if(actor.timer <= 0)
                MonsterAi.chooseBehavior(actor);
            break;

        case 20:
            // Unlike case 4, this path marks the actor with kind -2.
            if(animFinished)
            {
                Actor.comboTotal += 10;
                if(Actor.comboTotal >= 0)
                    Actor.comboTotal = 0;
                UnitAi.updateBattlezones(actor);
                actor.kind = -2;
            }
            break;

        case 37:
            // Closes the depth gap at params[26] speed and returns to idle once within
            // nearRange.
            if(actor.y - GameState.player.y >= ScreenLayout.nearRange)
                actor.speedY = -actor.params[26];
            else
            if(GameState.player.y - actor.y >= ScreenLayout.nearRange)
                actor.speedY = actor.params[26];
            // The absolute depth gap is compared, so the actor returns to idle from either side
            // once within nearRange.
            if((actor.y - GameState.player.y >= 0 ? actor.y - GameState.player.y : -(actor.y - GameState.player.y)) <= ScreenLayout.nearRange)
                actor.setState(0);
            break;

        case 73:
            switch(actor.subState)
            {
            case 2:
                // Substate 2 runs at double params[26] speed (300 gives 600) until it passes the
                // edgeMargin line on the side it is heading to, then switches to state 74.
                if(actor.facing == 1)
                {
                    actor.speedX = actor.params[26] * 200 / 100;
                    if(actor.x > GameState.cameraActor.x + ScreenLayout.edgeMargin)
                        actor.setState(74);
                } else
                {
                    actor.speedX = -(actor.params[26] * 200 / 100);
                    if(actor.x < GameState.cameraActor.x + (240 << 8) - ScreenLayout.edgeMargin)
                        actor.setState(74);
                }
                break;
            }
            break;

        case 99:
            // The actor runs at double speed toward the hero until the horizontal gap drops under
            // 10240, then starts state 100; equal x counts as in range.
            if(actor.x < GameState.player.x)
            {
                if(GameState.player.x - actor.x < 10240)
                {
                    new StringBuffer().append("Jump Kicking! ").append(GameState.toPixels(GameState.player.x - actor.x));
                    actor.resetDelays();
                    actor.setState(100);
                } else
                {
                    new StringBuffer().append("run to Kicking!").append(GameState.toPixels(GameState.player.x - actor.x));
                    actor.speedX = actor.params[26] * 200 / 100;
                }
            } else
            if(actor.x - GameState.player.x < 10240)
            {
                actor.resetDelays();
                actor.setState(100);
            } else
            {
                actor.speedX = -(actor.params[26] * 200 / 100);
            }
            break;

        case 100:
            // Same hit test as case 6, but every hit does double params[7] damage with true as the
            // third argument.
            if(0 != actor.animation.cellIndex && Actor.overlaps(actor.getAttackBox(), GameState.player.getHitBox()) && actor.canAttack())
            {
                actor.hitPlayer(actor.params[7] << 1, 20 * (actor.facing == 1 ? 1 : -1), true);
                actor.comboCount++;
                if(actor.comboCount > 2)
                {
                    actor.comboCount = 0;
                    actor.cooldown = 4;
                }
            }
            if(animFinished)
                MonsterAi.chooseBehavior(actor);
            break;

        case 74:
            // The actor moves at params[26] along its facing; in substate 2 a finished animation
            // returns it to idle with timer 0, so the timer check at the top can ask
            // chooseBehavior on the next call.
            if(actor.facing == 1)
                actor.speedX = actor.params[26];
            else
                actor.speedX = -actor.params[26];
            if(animFinished)
                switch(actor.subState)
                {
                case 2:
                    actor.setState(0);
                    actor.timer = 0;
                    break;
                }
            break;
        }
        // The state-driven offset moves by moveX * 256 * frameDelta / 1024: moveX 90 with
        // frameDelta 64 gives 1440. Both axes revert together if tryMoveTo rejects the result.
        int preMoveX = actor.x;
        int preMoveY = actor.y;
        actor.x += (actor.moveX << 8) * GameState.frameDelta >> 10;
        actor.y += (actor.moveY << 8) * GameState.frameDelta >> 10;
        if(!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y, true))
        {
            actor.x = preMoveX;
            actor.y = preMoveY;
        }
        // verticalSpeed is scaled by 16 before the frameDelta scaling, the same factor gravity
        // uses below.
        actor.height += (actor.verticalSpeed << 4) * GameState.frameDelta >> 10;
        // Height is clamped at the ground except in state 86, where it may go below zero; in the
        // air gravity keeps reducing verticalSpeed.
        if(actor.height <= 0 && actor.action != 86)
        {
            actor.verticalSpeed = 0;
            actor.height = 0;
        } else
        {
            actor.verticalSpeed -= (ScreenLayout.gravity << 4) * GameState.frameDelta >> 10;
        }
        // While above liftThreshold, the focused actor copies the hero's height and vertical
        // speed; once at or below it, focus is released and a dead actor enters state 3.
        if(Actor.focusActor == actor)
            if(actor.height > Actor.liftThreshold)
            {
                actor.height = GameState.player.height;
                actor.verticalSpeed = GameState.player.verticalSpeed;
            } else
            {
                Actor.focusActor = null;
                if(actor.health <= 0)
                    actor.setState(3);
            }
    }

}
