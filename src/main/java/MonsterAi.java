/**
 * Movement and choice logic for actors. stepPlayer applies input and lets the current action react
 * to held keys. It then tests a step ahead along Actor.curDir and Actor.altDir with tryMoveTo,
 * slides around obstacles and settles the next state from Actor.nextState. moveTowardsTarget sets
 * speed toward the player and calls chooseBehavior when blocked. chooseBehavior picks a band in
 * params[20] and a timer and calls chooseAttack when UnitAi.isInRange holds, while chooseAttack
 * can fall back to chooseBehavior, so the two may call each other. Direction and step values are
 * static Actor fields shared by all calls.
 */
public final class MonsterAi
{
  /**
   * One movement and input step for the player; nextState and queuedDelay are reset at the end for
   * the next call.
   */
  static void stepPlayer(Actor actor, int idleState, int moveState)
  {
    // The action checks below read actor.action after applyInput has run with the move and idle
    // states.
    actor.applyInput(moveState, idleState);

    // After the key checks the action is tested again. Each branch continues to movement only if
    // the action is then 1, 19 or 80; other actions in these groups return, and actions outside
    // them go straight to movement.
    if ((actor.action == 0) || (actor.action == 1))
    {
      // A height above groundZ forces state 60 before any other input is checked.
      if (actor.height > Actor.groundZ)
      {
        actor.changeState(60);
      }
      if (GameState.isKeyHeld(6))
      {
        // Example: facing 1 gives stepX 2000 and any other facing gives -2000, set before state 5
        // is entered.
        Actor.stepX = 2000 * (actor.facing == 1 ? 1 : -1);
        actor.changeState(5);
      }
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11)))
      {
        ObjectBehavior.autoActOnTarget(actor);
      }
      else if ((GameState.isKeyHeld(16)) && (Actor.ammo >= 1000) && (!Actor.blocked))
      {
        // Key 16 needs ammo of at least 1000 and no block. In the air, state 5 is queued rather
        // than entered at once.
        if (actor.height > Actor.groundZ)
        {
          actor.queueState(5);
        }
        else
        {
          actor.changeState(98);
        }
      }
      if (actor.action != 1)
      {
        return;
      }
    }
    else if ((actor.action == 14) || (actor.action == 19))
    {
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11)))
      {
        ObjectBehavior.autoActOnTarget(actor);
      }
      if (actor.action != 19)
      {
        return;
      }
    }
    else if ((actor.action == 82) || (actor.action == 80))
    {
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11)))
      {
        ObjectBehavior.autoActOnTarget(actor);
      }
      if (actor.action != 80)
      {
        return;
      }
    }
    // Step length for the current action; other actions do not move
    int stepLength = 0;
    // Only actions 11, 1, 19, 23 and 80 get a step length; every other action has stepLength = 0
    // and stays in place.
    switch (actor.action)
    {
    case 11:
      stepLength = 10;
      break;
    case 1:
    case 19:
    case 23:
    case 80:
      stepLength = 10;
    }
    // stepLength << 8 turns 10 into 2560, which is multiplied by the direction table entry for
    // curDir, so the test point lies one step ahead.
    int aheadX = actor.x + Actor.dirX[Actor.curDir] * (stepLength << 8);
    int aheadY = actor.y + Actor.dirY[Actor.curDir] * (stepLength << 8);
    boolean canMove = BattlezoneManager.tryMoveTo(actor, aheadX, aheadY, false);

    // Horizontal step blocked: look for a type 4 object whose area covers the target point
    if (BattlezoneManager.tryMoveTo(actor, actor.x, actor.y, true)) {
      if (!BattlezoneManager.tryMoveTo(actor, aheadX, actor.y, true))
      {
        boolean platformAhead = false;
        for (Actor other = Actor.lists[1]; other != null; other = other.next)
        {
          // A candidate also needs params[0] of 13, params[7] << 8 above actor.height + 25, and
          // flag 0x1000. When params[11] is above 0, the linked actor's polygon is tested;
          // otherwise the candidate's own bounds are.
          if ((other.kind == 4) && (other.params[0] == 13) && (other.params[7] << 8 > actor.height + 25) && ((other.flags & 0x1000) != 0))
          {
            if (other.params[11] > 0)
            {
              Actor linked = Actor.findActor(other.params[11]);
              if (BattlezoneManager.insidePolygon(aheadX, actor.y, linked.polygon))
              {
                platformAhead = true;
                break;
              }
            }
            else if (Actor.pointInBounds(aheadX, actor.y, other.bounds))
            {
              platformAhead = true;
              break;
            }
          }
        }
        if (platformAhead)
        {
          // Finding one switches to state 110 and ends the step here, before any sliding or state
          // selection.
          actor.changeState(110);
          return;
        }
      }
    }
    // When the current position itself fails the check made with the last argument true, canMove
    // is forced true, so the code below does not treat the way ahead as blocked.
    if (!BattlezoneManager.tryMoveTo(actor, actor.x, actor.y, true)) {
      canMove = true;
    }
    boolean canMoveAlt = canMove;
    boolean canMoveDiagonal = canMove;
    // An altDir of -1 means there is no second direction, and the alt and diagonal results then
    // copy canMove.
    if (Actor.altDir != -1)
    {
      int altX = actor.x + Actor.dirX[Actor.altDir] * (stepLength << 8);
      int altY = actor.y + Actor.dirY[Actor.altDir] * (stepLength << 8);
      // The diagonal point adds the altDir offset to the ahead point, testing both steps together.
      int diagonalX = aheadX + Actor.dirX[Actor.altDir] * (stepLength << 8);
      int diagonalY = aheadY + Actor.dirY[Actor.altDir] * (stepLength << 8);
      canMoveAlt = BattlezoneManager.tryMoveTo(actor, altX, altY, false);
      canMoveDiagonal = BattlezoneManager.tryMoveTo(actor, diagonalX, diagonalY, false);
    }
    if ((!canMove) || (!canMoveAlt) || (!canMoveDiagonal))
    {
      // For the blocked direction, directions 0 and 1 clear stepY and directions 2 and 3 clear
      // stepX. Whenever altDir is set, its axis is cleared the same way.
      if (!canMove) {
        if (Actor.curDir <= 1) Actor.stepY = 0; else Actor.stepX = 0;
      }
      if (Actor.altDir != -1) {
        if (Actor.altDir <= 1) Actor.stepY = 0; else Actor.stepX = 0;
      }
      // Try to slide around the obstacle at half step length
      if ((!canMove) && (actor.height <= Actor.groundZ))
      {
        // curDir ^ 1 is the other direction in the same pair, and curDir ^ 2 lies in the other
        // pair: curDir 0 gives tryDir 2, and curDir 3 gives 1. tryDir is reset only when it is
        // unset or points straight back.
        if ((Actor.tryDir == -1) || (Actor.tryDir == (Actor.curDir ^ 0x1))) Actor.tryDir = (Actor.curDir ^ 0x2);
        // Shifting by 7 instead of 8 halves the step, so 10 gives 1280 per unit of the direction
        // table.
        int slideX = stepLength * Actor.dirX[Actor.tryDir] << 7;
        int slideY = stepLength * Actor.dirY[Actor.tryDir] << 7;
        if (!BattlezoneManager.tryMoveTo(actor, actor.x + slideX, actor.y + slideY, false))
        {
          // If that slide fails, a new tryDir is drawn from randomInt(0, 2). For curDir 0 or 1 it
          // is offset by 2, which puts it in the pair across from curDir.
          if ((Actor.curDir == 2) || (Actor.curDir == 3))
          {
            Actor.tryDir = GameState.randomInt(0, 2);
          }
          else
          {
            Actor.tryDir = (2 + GameState.randomInt(0, 2));
          }
          slideX = stepLength * Actor.dirX[Actor.tryDir] << 7;
          slideY = stepLength * Actor.dirY[Actor.tryDir] << 7;
        }
        // The slide replaces stepX and stepY only when this second test passes; otherwise the
        // cleared steps stay.
        if (BattlezoneManager.tryMoveTo(actor, actor.x + slideX, actor.y + slideY, false))
        {
          Actor.stepX = slideX;
          Actor.stepY = slideY;
        }
      }
      if (actor.action == 19)
      {
        // Facing follows the sign of stepX after sliding, and a zero stepX keeps the old facing;
        // the same state is then entered again.
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(19);
      }
      if (actor.action == 80)
      {
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(80);
      }
      if (actor.action == 11)
      {
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(11);
      }
      if (actor.action == 1)
      {
        if (Actor.stepX > 0) actor.facing = 1; else if (Actor.stepX < 0) actor.facing = 0;
        actor.changeState(1);
      }
    }
    // A value of -1 means no delay was queued.
    if (Actor.queuedDelay != -1)
    {
      actor.setDelay(Actor.queuedDelay);
    }
    // With no queued state the actor returns to idleState; moveState 11 with queued state 0 is
    // mapped to 103 or 59 by the held keys.
    if (Actor.nextState == -1) actor.changeState(idleState); else if ((moveState == 11) && (Actor.nextState == 0)) {
      if ((GameState.isKeyHeld(5)) || (GameState.isKeyHeld(11))) actor.changeState(103); else
        actor.changeState(59);
    }
    else {
      actor.changeState(Actor.nextState);
    }
    // Both are set back to -1 so the next call starts with nothing queued.
    Actor.nextState = -1;
    Actor.queuedDelay = -1;
  }

  /**
   * Directions 3 and 2 also set facing to 1 and 0, while directions 0 and 1 only store the
   * direction and keep facing.
   */
  static void setDirection(Actor actor, int direction)
  {
    if (direction == 3) actor.facing = 1;
    if (direction == 2) actor.facing = 0;
    actor.params[3] = direction;
  }

  /**
   * Params[3] values 0 and 1 give vertical moves. Otherwise the actor moves horizontally, turning
   * toward the player when it faces away and keeping forward with animation 7 when it already
   * faces the player.
   */
  static void moveTowardsTarget(Actor actor)
  {
    int animId;

    // params[3] holds the direction: 0 moves up and 1 moves down, using speed params[26].
    if (actor.params[3] == 0)
    {
      animId = 4;
      actor.speedY = (-actor.params[26]);
      actor.speedX = 0;
    }
    else if (actor.params[3] == 1)
    {
      animId = 5;
      actor.speedY = actor.params[26];
      actor.speedX = 0;
    }
    else if ((actor.facing == 1) && (actor.x > GameState.player.x))
    {
      // Example: facing 1 with the player to the left sets direction 2, facing 0 and speedX
      // -params[26].
      setDirection(actor, 2);
      animId = 9;
      actor.speedX = (-actor.params[26]);
      actor.speedY = 0;
    }
    else if ((actor.facing == 0) && (actor.x < GameState.player.x))
    {
      setDirection(actor, 3);
      animId = 9;
      actor.speedX = actor.params[26];
      actor.speedY = 0;
    }
    else
    {
      animId = 7;
      actor.speedX = (actor.params[26] * (actor.facing == 0 ? -1 : 1));
      actor.speedY = 0;
    }
    if (actor.action == 76)
    {
      // Action 76 uses animation 113 whatever the direction.
      animId = 113;
    }
    // Speed times frameDelta shifted right by 10 gives the distance: speed 1024 with a frameDelta
    // of 50 gives 50. When the test fails, chooseBehavior picks again, and the animation below is
    // still played.
    if (!BattlezoneManager.tryMoveTo(actor, actor.x + (actor.speedX * GameState.frameDelta >> 10), actor.y + (actor.speedY * GameState.frameDelta >> 10), false))
    {
      chooseBehavior(actor);
    }
    actor.playAnim(animId, -1);
  }

  static void chooseBehavior(Actor actor)
  {
    // An actor above height 0 goes to state 35 and picks nothing else.
    if (actor.height > 0)
    {
      actor.setState(35);
      return;
    }
    // waitTime is used only when the roll lands past all three bands.
    int waitTime = actor.waitProfile.params[7];
    int roll = GameState.randomInt(0, 100);
    int band0Weight = actor.profile.params[0];
    int band1Weight = actor.profile.params[1];
    int band2Weight = actor.profile.params[2];
    // Profile params 0 to 2 are cumulative weights on a roll of 0 to 99; 30, 20 and 10 give
    // behaviors for rolls below 30, 50 and 60.
    int band1Limit = band0Weight + band1Weight;
    int band2Limit = band1Limit + band2Weight;

    // Count other living type 6 actors close to the player
    Actor.nearbyCount = 0;
    for (Actor other = Actor.lists[1]; other != null; other = other.next)
    {
      if ((other.kind == 6) && (other != actor) && (!other.dead) && (other.health > 0))
      {
        int absDx = other.x - GameState.player.x < 0 ? -(other.x - GameState.player.x) : other.x - GameState.player.x;
        // The nearby test is a square: both axis distances to the player must be below 19200.
        if (absDx < 19200)
        {
          int absDy = other.y - GameState.player.y < 0 ? -(other.y - GameState.player.y) : other.y - GameState.player.y;
          if (absDy < 19200)
          {
            Actor.nearbyCount += 1;
          }
        }
      }
    }
    // Two or more others near the player send this actor to state 0 with timer 2000. The level and
    // range checks below still run afterwards.
    if (Actor.nearbyCount >= 2)
    {
      actor.setState(0);
      actor.timer = 2000;
    }
    else if (roll < band0Weight)
    {
      actor.params[20] = 0;
      actor.timer = 5000;
    }
    else if (roll < band1Limit)
    {
      actor.params[20] = 1;
      actor.timer = 5000;
    }
    else if (roll < band2Limit)
    {
      actor.params[20] = 2;
      actor.timer = 5000;
    }
    else
    {
      // A roll past all bands leaves params[20] unchanged and only sets the timer.
      actor.timer = waitTime;
    }
    // Sprite 174 on the level at levelMap[6] always gets band 0 with timer 5000.
    if ((GameState.levelIndex == GameState.levelMap[6]) && (actor.spriteId == 174))
    {
      actor.params[20] = 0;
      actor.timer = 5000;
    }
    // In range, the attack is picked at once; otherwise the actor goes to state 1.
    if (UnitAi.isInRange(actor))
    {
      chooseAttack(actor);
    }
    else
    {
      actor.setState(1);
    }
  }

  static void chooseAttack(Actor actor)
  {
    if (actor.height > 0)
    {
      actor.setState(35);
      return;
    }
    // Health at or below zero is raised to 1 before the attack choice.
    if (actor.health <= 0)
    {
      actor.health = 1;
    }
    int roll = GameState.randomInt(0, 100);
    // Every path starts with the timer taken from waitProfile params[7].
    actor.timer = actor.waitProfile.params[7];
    int threshold;

    // Pick an attack from the profile's cumulative weights
    switch (actor.params[20])
    {
    // Band 0 walks the cumulative weights in params 3 to 7, then 15. Example: with weights 20, 10
    // and 10, a roll of 25 misses the first band, hits the second, and sets params[25] to 3 with
    // state 5.
    case 0:
      threshold = 0;
      threshold += actor.profile.params[3];
      if (roll < threshold)
      {
        actor.params[25] = 0;
        actor.setState(5);
        return;
      }
      threshold += actor.profile.params[4];
      if (roll < threshold)
      {
        actor.params[25] = 3;
        actor.setState(5);
        return;
      }
      threshold += actor.profile.params[5];
      if (roll < threshold)
      {
        actor.params[25] = 7;
        actor.setState(5);
        return;
      }
      // Rolls in the params[6] or params[7] bands return with no state change.
      threshold += actor.profile.params[6];
      if (roll < threshold)
        return;
      threshold += actor.profile.params[7];
      if (roll < threshold)
        return;
      threshold += actor.profile.params[15];
      // A roll inside the params[15] band breaks out and picks a behavior again.
      if (roll < threshold) break; actor.setState(0); return;
    case 1:
      threshold = 0;
      // Band 1 uses params 10, then params 11 and 12 together, then 15.
      threshold += actor.profile.params[10];
      if (roll < threshold)
      {
        actor.setState(5);
        return;
      }
      threshold += actor.profile.params[11];
      threshold += actor.profile.params[12];
      if (roll < threshold)
      {
        if (actor.params[23] == 26)
          actor.setState(5);
        else
          actor.setState(5);
        return;
      }
      threshold += actor.profile.params[15];
      if (roll < threshold) break; actor.setState(0); return;
    case 2:
      threshold = 0;
      // Band 2 uses params 13, 14 and 15, and a roll in the params[14] band returns with no
      // change.
      threshold += actor.profile.params[13];
      if (roll < threshold)
      {
        actor.setState(5);
        return;
      }
      threshold += actor.profile.params[14];
      if (roll < threshold)
        return;
      threshold += actor.profile.params[15];
      if (roll < threshold) break; actor.setState(0); return;
    }

    // Reached after a roll in a params[15] band, or when params[20] is not 0, 1 or 2.
    chooseBehavior(actor);
  }
}
