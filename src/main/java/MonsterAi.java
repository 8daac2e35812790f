public final class MonsterAi
{
  /**
   * One movement and input step for an actor; nextState and pendingDelay are reset at the end for
   * the next call.
   */
  static void stepActor(Actor actor, int state, int input)
  {
    actor.applyInput(input, state);

    if ((actor.actionId == 0) || (actor.actionId == 1))
    {
      // A timer past the threshold forces state 60 before any other input is checked.
      if (actor.timer > Actor.threshold)
      {
        actor.changeState(60);
      }
      if (GameState.isKeyHeld(6))
      {
        Actor.stepX = 2000 * (actor.facing == 1 ? 1 : -1);
        actor.changeState(5);
      }
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11)))
      {
        ObjectBehavior.autoActOnTarget(actor);
      }
      else if ((GameState.isKeyHeld(16)) && (Actor.ammo >= 1000) && (!Actor.blocked))
      {
        if (actor.timer > Actor.threshold)
        {
          actor.queueState(5);
        }
        else
        {
          actor.changeState(98);
        }
      }
      // Only action 1 goes on to the movement code; action 0 stops here.
      if (actor.actionId != 1)
      {
        return;
      }
    }
    else if ((actor.actionId == 14) || (actor.actionId == 19))
    {
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11)))
      {
        ObjectBehavior.autoActOnTarget(actor);
      }
      if (actor.actionId != 19)
      {
        return;
      }
    }
    else if ((actor.actionId == 82) || (actor.actionId == 80))
    {
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11)))
      {
        ObjectBehavior.autoActOnTarget(actor);
      }
      if (actor.actionId != 80)
      {
        return;
      }
    }
    // Step length for the current action; other actions do not move
    int i = 0;
    // Only actions 11, 1, 19, 23 and 80 get a step length; every other action has i = 0 and stays
    // in place.
    switch (actor.actionId)
    {
    case 11:
      i = 10;
      break;
    case 1:
    case 19:
    case 23:
    case 80:
      i = 10;
    }
    // Positions use 8 fractional bits, so a step of 10 covers 2560 units.
    int j = actor.posX + Actor.dirX[Actor.curDir] * (i << 8);
    int k = actor.posY + Actor.dirY[Actor.curDir] * (i << 8);
    int m = actor.posX + Actor.dirX[Actor.curDir] * (i << 8);
    int n = actor.posY + Actor.dirY[Actor.curDir] * (i << 8);
    boolean canMove = BattlezoneManager.tryMoveTo(actor, j, k, false);

    // Horizontal step blocked: look for a type 4 object whose area covers the target point
    if (BattlezoneManager.tryMoveTo(actor, actor.posX, actor.posY, true)) {
      if (!BattlezoneManager.tryMoveTo(actor, j, actor.posY, true))
      {
        int hit = 0;
        for (Actor other = Actor.lists[1]; other != null; other = other.next)
        {
          if ((other.type == 4) && (other.vars[0] == 13) && (other.vars[7] << 8 > actor.timer + 25) && ((other.flagsWord & 0x1000) != 0))
          {
            if (other.vars[11] > 0)
            {
              Actor linked = Actor.findActor(other.vars[11]);
              if (BattlezoneManager.insidePolygon(j, actor.posY, linked.polygon))
              {
                hit = 1;
                break;
              }
            }
            else if (Actor.inArea(j, actor.posY, other.areaBounds))
            {
              hit = 1;
              break;
            }
          }
        }
        if (hit != 0)
        {
          actor.changeState(110);
          return;
        }
      }
    }
    // When the current spot itself fails the check, the forward move is treated as free so the
    // actor can get unstuck.
    if (!BattlezoneManager.tryMoveTo(actor, actor.posX, actor.posY, true)) {
      canMove = true;
    }
    boolean canMoveAlt = canMove;
    boolean canMoveAltTarget = canMove;
    if (Actor.altDir != -1)
    {
      int i4 = actor.posX + Actor.dirX[Actor.altDir] * (i << 8);
      int i5 = actor.posY + Actor.dirY[Actor.altDir] * (i << 8);
      int i6 = m + Actor.dirX[Actor.altDir] * (i << 8);
      int i7 = n + Actor.dirY[Actor.altDir] * (i << 8);
      canMoveAlt = BattlezoneManager.tryMoveTo(actor, i4, i5, false);
      canMoveAltTarget = BattlezoneManager.tryMoveTo(actor, i6, i7, false);
    }
    if ((!canMove) || (!canMoveAlt) || (!canMoveAltTarget))
    {
      if (!canMove) {
        // Directions 0 and 1 move along y and 2 and 3 along x, so only the blocked axis loses its
        // speed.
        if (Actor.curDir <= 1) Actor.stepY = 0; else Actor.stepX = 0;
      }
      if (Actor.altDir != -1) {
        if (Actor.altDir <= 1) Actor.stepY = 0; else Actor.stepX = 0;
      }
      // Try to slide around the obstacle at half step length
      if ((!canMove) && (actor.timer <= Actor.threshold))
      {
        // XOR with 2 turns to a perpendicular direction; XOR with 1 would give the opposite one.
        if ((Actor.tryDir == -1) || (Actor.tryDir == (Actor.curDir ^ 0x1))) Actor.tryDir = (Actor.curDir ^ 0x2);
        // Shifting by 7 instead of 8 halves the step: 10 gives 1280 units.
        int i4 = i * Actor.dirX[Actor.tryDir] << 7;
        int i5 = i * Actor.dirY[Actor.tryDir] << 7;
        if (!BattlezoneManager.tryMoveTo(actor, actor.posX + i4, actor.posY + i5, false))
        {
          if ((Actor.curDir == 2) || (Actor.curDir == 3))
          {
            // When the side chosen first is blocked, a random direction on the other axis is tried
            // instead.
            Actor.tryDir = (0 + GameState.randomInt(0, 2));
          }
          else
          {
            Actor.tryDir = (2 + GameState.randomInt(0, 2));
          }
          i4 = i * Actor.dirX[Actor.tryDir] << 7;
          i5 = i * Actor.dirY[Actor.tryDir] << 7;
        }
        if (BattlezoneManager.tryMoveTo(actor, actor.posX + i4, actor.posY + i5, false))
        {
          Actor.stepX = i4;
          Actor.stepY = i5;
        }
      }
      if (actor.actionId == 19)
      {
        // Facing follows the sign of the horizontal step and stays the same when the step is zero.
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(19);
      }
      if (actor.actionId == 80)
      {
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(80);
      }
      if (actor.actionId == 11)
      {
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(11);
      }
      if (actor.actionId == 1)
      {
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(1);
      }
    }
    if (Actor.queuedDelay != -1)
    {
      actor.setDelay(Actor.queuedDelay);
    }
    // With no queued state the actor returns to the given state; input 11 with queued state 0 is
    // mapped to 103 or 59 by the held keys.
    if (Actor.nextState == -1) actor.changeState(state); else if ((input == 11) && (Actor.nextState == 0)) {
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11))) actor.changeState(103); else
        actor.changeState(59);
    }
    else {
      actor.changeState(Actor.nextState);
    }
    Actor.nextState = -1;
    Actor.queuedDelay = -1;
  }

  static void setDirection(Actor actor, int direction)
  {
    if (direction == 3) actor.facing = 1;
    if (direction == 2) actor.facing = 0;
    actor.vars[3] = direction;
  }

  static void moveTowardsTarget(Actor actor)
  {
    int i;

    // vars[3] holds the direction: 0 moves up and 1 moves down, using speed vars[26].
    if (actor.vars[3] == 0)
    {
      i = 4;
      actor.velY = (-actor.vars[26]);
      actor.velX = 0;
    }
    else if (actor.vars[3] == 1)
    {
      i = 5;
      actor.velY = actor.vars[26];
      actor.velX = 0;
    }
    else if ((actor.facing == 1) && (actor.posX > GameState.player.posX))
    {
      setDirection(actor, 2);
      i = 9;
      actor.velX = (-actor.vars[26]);
      actor.velY = 0;
    }
    else if ((actor.facing == 0) && (actor.posX < GameState.player.posX))
    {
      setDirection(actor, 3);
      i = 9;
      actor.velX = actor.vars[26];
      actor.velY = 0;
    }
    else
    {
      i = 7;
      actor.velX = (actor.vars[26] * (actor.facing == 0 ? -1 : 1));
      actor.velY = 0;
    }
    if (actor.actionId == 76)
    {
      i = 113;
    }
    // Speed counts per 1024 time units, so 100 times a delta of 512 moves 50 units.
    if (!BattlezoneManager.tryMoveTo(actor, actor.posX + (actor.velX * GameState.frameDelta >> 10), actor.posY + (actor.velY * GameState.frameDelta >> 10), false))
    {
      // A blocked move makes the actor choose a new behavior instead of walking on.
      chooseBehavior(actor);
    }
    actor.playAnim(i, -1);
  }

  static void chooseBehavior(Actor actor)
  {
    if (actor.timer > 0)
    {
      actor.setWait(35);
      return;
    }
    int i = actor.parent.vars[7];
    int j = GameState.randomInt(0, 100);
    int k = actor.profile.vars[0];
    int m = actor.profile.vars[1];
    int n = actor.profile.vars[2];
    // Profile vars 0 to 2 are cumulative weights on a roll of 0 to 99; 30, 20 and 10 give
    // behaviors for rolls below 30, 50 and 60.
    int i1 = k + m;
    int i2 = i1 + n;

    // Count other living type 6 actors close to the player
    Actor.nearbyCount = 0;
    for (Actor other = Actor.lists[1]; other != null; other = other.next)
    {
      if ((other.type == 6) && (other != actor) && (!other.dead) && (other.health > 0))
      {
        int i3 = other.posX - GameState.player.posX < 0 ? -(other.posX - GameState.player.posX) : other.posX - GameState.player.posX;
        // 19200 is 75 whole units in 8-bit fixed point, tested on each axis.
        if (i3 < 19200)
        {
          int i4 = other.posY - GameState.player.posY < 0 ? -(other.posY - GameState.player.posY) : other.posY - GameState.player.posY;
          if (i4 < 19200)
          {
            Actor.nearbyCount += 1;
          }
        }
      }
    }
    // With two or more others already close to the player, this actor waits.
    if (Actor.nearbyCount >= 2)
    {
      actor.setWait(0);
      actor.cooldown = 2000;
    }
    else if (j < k)
    {
      actor.vars[20] = 0;
      actor.cooldown = 5000;
    }
    else if (j < i1)
    {
      actor.vars[20] = 1;
      actor.cooldown = 5000;
    }
    else if (j < i2)
    {
      actor.vars[20] = 2;
      actor.cooldown = 5000;
    }
    else
    {
      actor.cooldown = i;
    }
    // Sprite 174 in world 6 always takes behavior 0.
    if ((GameState.levelIndex == GameState.levelMap[6]) && (actor.spriteId == 174))
    {
      actor.vars[20] = 0;
      actor.cooldown = 5000;
    }
    if (UnitAi.isInRange(actor))
    {
      chooseAttack(actor);
    }
    else
    {
      actor.setWait(1);
    }
  }

  static void chooseAttack(Actor actor)
  {
    if (actor.timer > 0)
    {
      actor.setWait(35);
      return;
    }
    // Health is raised back to 1 so the actor never attacks while it counts as dead.
    if (actor.health <= 0)
    {
      actor.health = 1;
    }
    int j = GameState.randomInt(0, 100);
    int k = actor.parent.vars[7];
    actor.cooldown = k;
    int i1;

    // Pick an attack from the profile's cumulative weights
    switch (actor.vars[20])
    {
    case 0:
      i1 = 0;
      i1 += actor.profile.vars[3];
      if (j < i1)
      {
        actor.vars[25] = 0;
        actor.setWait(5);
        return;
      }
      i1 += actor.profile.vars[4];
      if (j < i1)
      {
        actor.vars[25] = 3;
        actor.setWait(5);
        return;
      }
      i1 += actor.profile.vars[5];
      if (j < i1)
      {
        actor.vars[25] = 7;
        actor.setWait(5);
        return;
      }
      i1 += actor.profile.vars[6];
      if (j < i1)
        return;
      i1 += actor.profile.vars[7];
      if (j < i1)
        return;
      i1 += actor.profile.vars[15];
      // A roll inside the vars[15] band breaks out and picks a behavior again.
      if (j < i1) break; actor.setWait(0); return;
    case 1:
      i1 = 0;
      i1 += actor.profile.vars[10];
      if (j < i1)
      {
        actor.setWait(5);
        return;
      }
      i1 += actor.profile.vars[11];
      i1 += actor.profile.vars[12];
      if (j < i1)
      {
        if (actor.vars[23] == 26)
          actor.setWait(5);
        else
          actor.setWait(5);
        return;
      }
      i1 += actor.profile.vars[15];
      if (j < i1) break; actor.setWait(0); return;
    case 2:
      i1 = 0;
      i1 += actor.profile.vars[13];
      if (j < i1)
      {
        actor.setWait(5);
        return;
      }
      i1 += actor.profile.vars[14];
      if (j < i1)
        return;
      i1 += actor.profile.vars[15];
      if (j < i1) break; actor.setWait(0); return;
    }

    chooseBehavior(actor);
  }
}
