/**
 * Runs the battlezone and hero-movement rules on static state shared through GameState and Actor.
 * activateBattlezone finds the zone rectangle around the hero in list 3. It narrows the horizontal
 * scroll range to that zone and wakes the list-1 actors tagged with it; UnitAi.updateBattlezones
 * later closes the zone. List 1 is kept in sortKey order by insertIntoList, and refreshPositions
 * re-sorts actors that have moved. handleInput turns held keys into pending commands and, once an
 * animation finishes, into hero states. tryMoveTo checks each step against terrain, zone edges and
 * blocking markers, using insidePolygon and the zone bounds.
 */
public final class BattlezoneManager {

    public static void activateBattlezone(Actor hero) {
        Actor zone = Actor.lists[3];
        for (; zone != null; zone = zone.next) {
            // Comparisons are strict, so a hero exactly on a zone edge matches no zone. During
            // cinematics the hero is tested at y minus its height rather than at its ground y.
            if (hero.x > (zone.bounds[0])
                    && hero.x < (zone.bounds[2])
                    && hero.y - (GameState.isCinematic() ? hero.height : 0)
                            > (zone.bounds[1])
                    && hero.y - (GameState.isCinematic() ? hero.height : 0)
                            < (zone.bounds[3])) {
                GameState.lastZoneId = GameState.zoneId = zone.id;
                // activeZone is what tryMoveTo and UnitAi.updateBattlezones read; it is fetched
                // again by id from list 3.
                GameState.activeZone = Actor.findActor(GameState.zoneId, 3);
                new StringBuffer().append("Activating battlezone: ").append(zone.id);
                Actor.zoneSlotA = zone.params[3];
                Actor.zoneSlotB = zone.params[2];
                // The left edge is lowered in the zone's own bounds array, so the change stays on
                // the zone actor for every later test against it.
                zone.bounds[0] -= (ScreenLayout.margin);
                GameState.zoneMinX = zone.bounds[0];
                GameState.zoneMaxX = zone.bounds[2];
                // Pulls the player back to at least 3840 units left of the zone's right edge; e.g.
                // zoneMaxX 50000 and player.x 48000 give player.x 46160.
                if (GameState.player.x > GameState.zoneMaxX - 3840) {
                    GameState.player.x = GameState.zoneMaxX - 3840;
                }
                // The first matching zone in list order wins when zones overlap.
                break;
            }
        }
        // This reads the global zoneId, so if no zone matched but one is already active, the
        // wake-up pass below still runs for that active zone.
        if (GameState.zoneId == -1) {
            return;
        }
        // Kind 6 actors keep their zone id in params[21]; kinds 8 and 31 keep it in params[0].
        Actor b = Actor.lists[1];
        for (; b != null; b = b.next) {
            if (b.kind == 6
                    || b.kind == 8
                    || b.kind == 31) {
                if (b.kind == 6) {
                    // Dead kind-6 actors stay as they are; live ones in the zone are enabled, get
                    // a zero cooldown and take action 5.
                    if (b.health <= 0) {
                        continue;
                    }
                    if (b.params[21] == GameState.zoneId) {
                        b.disabled = false;
                        b.resetCooldown(0);
                        b.action = 5;
                    }
                } else if (b.kind == 8) {
                    if (b.params[0] == GameState.zoneId) {
                        b.hidden = false;
                        b.disabled = false;
                    }
                } else if (b.params[0] == GameState.zoneId) {
                    b.hidden = false;
                    b.disabled = false;
                }
            }
        }
    }

    /**
     * Links a into the given list, overwriting its prev and next. List 1 stays in ascending
     * sortKey order, and a goes before the first node whose key is not lower, so it lands ahead of
     * equal keys; e.g. keys 2, 5, 9 plus a new 5 give 2, new 5, 5, 9. Every other list simply gets
     * a at its head.
     */
    static void insertIntoList(Actor a, int list) {
        a.listId = list;
        Actor node = null;
        Actor next = Actor.lists[list];
        if (list == 1) {
            int key = a.sortKey();
            while (next != null) {
                if (key <= next.sortKey()) {
                    break;
                }
                node = next;
                next = next.next;
            }
        }
        a.prev = node;
        a.next = next;
        // A null predecessor means a is now first, so the list head itself is replaced.
        if (node == null) {
            Actor.lists[list] = a;
        } else {
            node.next = a;
        }
        if (next != null) {
            next.prev = a;
        }
    }

    /**
     * One tick: updates lists 0 to 6, leaving out list 4, then counts down the swing cooldown.
     */
    static void updateAll() {
        GameState.cachedZone = null;
        for (int i = 0; i < 7; i++) {
            if (i == 4) {
                continue;
            }
            Actor.updateList(i);
        }
        // handleInput arms swingCooldown at 5; it drops by one per tick and stops at 0.
        if (Actor.swingCooldown > 0) {
            Actor.swingCooldown--;
        }
    }

    /**
     * Re-sorts list 1 after movement. Actors whose position changed since the last pass are
     * unlinked, collected, then reinserted through insertIntoList's sorted path.
     */
    static void refreshPositions(int list) {
        Actor actor = Actor.lists[1];
        Actor moved = null;
        while (actor != null) {
            // next is saved first because the actor is unlinked and its next field is reused for
            // the moved stack below.
            Actor next = actor.next;
            if (actor.prevX != actor.x || actor.prevY != actor.y) {
                // Kind 3 actors keep their slot and their stored previous position even after
                // moving.
                if (actor.kind != 3) {
                    actor.prevX = actor.x;
                    actor.prevY = actor.y;
                    actor.refresh();
                    actor.unlink();
                    // Moved actors are pushed onto a stack threaded through next, so they come
                    // back out in reverse list order.
                    if (moved == null) {
                        actor.next = null;
                        moved = actor;
                    } else {
                        actor.next = moved;
                        moved = actor;
                    }
                }
            }
            actor = next;
        }

        // Each reinsertion goes ahead of equal keys, so among actors with the same key the last
        // one reinserted ends up first.
        Actor reinsert = moved;
        while (reinsert != null) {
            Actor next = reinsert.next;
            insertIntoList(reinsert, 1);
            reinsert = next;
        }
    }

    /**
     * Looks only at live, visible, enabled target kinds ahead of the actor: left for facing 0, right
     * for facing 1, within 0x3c00 horizontally and 6400 vertically.
     */
    static boolean isEnemyNearby(Actor a) {
        Actor n = Actor.lists[1];
        while (n != null) {
            if (!(n != null && Actor.isTargetKind(n.kind) && !n.hidden && !n.disabled && n.health > 0)) {
                n = n.next;
                continue;
            }
            // Facing 0 skips enemies strictly to the right, so an enemy at exactly the same x
            // counts for facing 0 but not for facing 1.
            if (n.x > a.x && a.facing == 0 || n.x <= a.x && a.facing == 1) {
                n = n.next;
                continue;
            }
            int distX = n.x - a.x < 0 ? -(n.x - a.x) : n.x - a.x;
            int distY = n.y - a.y;
            if (distY < 0) {
                distY = -distY;
            }
            // Both limits are inclusive.
            if (distX <= 0x3c00 && distY <= 6400) {
                return true;
            }
            n = n.next;
        }
        return false;
    }

    // Cheap distance estimate: longer axis plus a scaled square of the shorter one.
    public static int approxDistance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        int absDx = (dx < 0) ? -dx : dx;
        int absDy = (dy < 0) ? -dy : dy;
        // Equal axes take this branch; absDy of 0 here means both axes are 0, which is caught
        // before the division.
        if (absDy >= absDx) {
            if (absDy == 0) {
                return 0;
            }
            // Example (0,0) to (300,400): 400 + (300*300*110/400 >> 8) = 400 + (24750 >> 8) = 496,
            // against a true 500. The product stays within an int only while the shorter axis is
            // at most 4418.
            return absDy + (absDx * absDx * 110 / absDy >> 8);
        }
        if (absDx == 0) {
            return 0;
        }
        return absDx + (absDy * absDy * 110 / absDx >> 8);
    }

    /**
     * Later keys override earlier ones in pendingCmd. Left and right swap by facing, so commands 2
     * and 4 stay relative to facing.
     */
    public static void handleInput(Actor actor, boolean animationFinished) {
        // Frame 4 of the current animation arms a 5-tick swingCooldown, unless one is already
        // running.
        if (actor.animation.cellIndex == 4) {
            if (Actor.swingCooldown == 0) {
                Actor.swingCooldown = 5;
            }
        }
        // Keys are read on every call, even mid-animation, so presses build up in comboQueued and
        // pendingCmd until the animation finishes.
        if (GameState.isKeyHeld(5)
                || GameState.isKeyHeld(11)) {
            Actor.comboQueued = true;
        }
        if (GameState.isKeyHeld(1)
                || GameState.isKeyHeld(8)) {
            Actor.pendingCmd = 1;
        }
        if (GameState.isKeyHeld(3)
                || GameState.isKeyHeld(10)) {
            if (actor.facing == 1) {
                Actor.pendingCmd = 2;
            } else {
                Actor.pendingCmd = 4;
            }
        }
        if (GameState.isKeyHeld(4)
                || GameState.isKeyHeld(12)) {
            if (actor.facing == 1) {
                Actor.pendingCmd = 4;
            } else {
                Actor.pendingCmd = 2;
            }
        }
        // This is checked last, so keys 2 or 14 win over any direction pressed in the same call.
        if (GameState.isKeyHeld(2)
                || GameState.isKeyHeld(14)) {
            Actor.pendingCmd = 3;
        }
        if (!animationFinished) {
            return;
        }
        if (actor.action == 108) {
            (actor).height = 0;
        }
        // With control off the hero returns to state 0 with holdTimer 500, and the final reset
        // discards the pending command.
        if (!Actor.controlEnabled) {
            Actor.holdTimer = 500;
            actor.setState(0);
        } else if (Actor.pendingCmd != 0) {
            if (Actor.pendingCmd == 1) {
                Actor.resetInput();
                actor.setState(67);
            } else if (Actor.pendingCmd == 2) {
                Actor.resetInput();
                actor.setState(68);
            } else if (Actor.pendingCmd == 3) {
                Actor.resetInput();
                actor.setState(69);
            } else if (Actor.pendingCmd == 4) {
                Actor.resetInput();
                actor.setState(70);
            } else if (Actor.comboQueued) {
                Actor.comboQueued = false;
                Actor.resetInput();
                // With no enemy ahead the attack costs 5 ammo and uses state 33. Otherwise the
                // combo cycles from 63 or 108 to 64, 65, 104 and back to 63, and any other action
                // keeps its state.
                if (!isEnemyNearby(actor)) {
                    Actor.ammo -= 5;
                    actor.setState(33);
                } else {
                    switch (actor.action) {
                        case 63: case 108: {
                            actor.setState(64);
                            break;
                        }
                        case 64: {
                            actor.setState(65);
                            break;
                        }
                        case 65: {
                            actor.setState(104);
                            break;
                        }
                        case 104: {
                            actor.setState(63);
                            break;
                        }
                    }
                }
            } else {
                Actor.resetInput();
                actor.setState(0);
            }
        }
        // -1 marks that no key has been seen since the last finished animation.
        Actor.pendingCmd = -1;
    }

    /**
     * Returns left, top, right, bottom in pixels. In mode 1 an unreachable box from -id is
     * used as an empty marker.
     */
    public static int[] getBounds(Actor a, int pixelX, int pixelY, int boundsMode) {
        int[] bounds = new int[4];
        // This marker is returned before the pixel offset, so all four slots stay at -id.
        if (boundsMode == 1 && a.kind == 5 && a.action == 70) {
            bounds[0] = -a.id;
            bounds[1] = -a.id;
            bounds[2] = -a.id;
            bounds[3] = -a.id;
            return bounds;
        }
        // The box rises by the actor's height in pixels; kind 5 in action 84 rises a further 65.
        pixelY -= GameState.toPixels(a.height);
        if (a.kind == 5 && a.action == 84) {
            pixelY -= 65;
        }
        // Mode 1 uses fixed boxes relative to the actor's point. Kind 33 falls through to its
        // animation box instead, and mode-1 kinds not listed keep a zero-size box at the point.
        if (boundsMode == 1 && a.kind != 33) {
            switch (a.kind) {
                case 5: {
                    bounds[0] = -12;
                    bounds[1] = -6;
                    bounds[2] = 12;
                    bounds[3] = 8;
                    break;
                }
                case 12: case 13: {
                    // The pixel offsets below are added to whatever array getShape returns.
                    bounds = a.getShape();
                    break;
                }
                case 27: {
                    bounds[0] = -20;
                    bounds[1] = -20;
                    bounds[2] = 20;
                    bounds[3] = 20;
                    break;
                }
                case 6: {
                    bounds[0] = -12;
                    bounds[1] = -12;
                    bounds[2] = 12;
                    bounds[3] = 12;
                    break;
                }
            }
        } else if (a.animation != null) {
            // fillBounds supplies left, top, width and height; the two sums below turn width and
            // height into right and bottom.
            a.animation.sheet.fillBounds(a.animation.animIndex, a.animation.cellIndex, boundsMode, bounds, a.flags);
            // When width plus height is not positive, left becomes -id and the sum makes right
            // -2id, so right lies left of left and the box holds no point.
            if (bounds[2] + bounds[3] <= 0) {
                bounds[0] = -a.id;
                bounds[2] = -a.id;
            }
            // Example: {-10, -40, 20, 40} at pixel (100, 200) ends as {90, 160, 110, 200}. With no
            // animation and not mode 1, the box stays zero-size at the point.
            bounds[2] = bounds[0] + bounds[2];
            bounds[3] = bounds[1] + bounds[3];
        }
        bounds[0] += pixelX;
        bounds[1] += pixelY;
        bounds[2] += pixelX;
        bounds[3] += pixelY;
        return bounds;
    }

    // The point is inside when it lies on the same side of every edge.
    static boolean insidePolygon(int px, int py, int[] polygon) {
        // The point and every vertex are converted to pixels, so the test runs at pixel precision.
        px = GameState.toPixels(px);
        py = GameState.toPixels(py);
        // polygon holds x, y pairs; the modulo wraps the last vertex back to the first to close
        // the shape.
        for (int i = 0; i < polygon.length; i += 2) {
            int x = GameState.toPixels(polygon[i]);
            int y = GameState.toPixels(polygon[i + 1]);
            int x2 = GameState.toPixels(polygon[(i + 2) % polygon.length]);
            int y2 = GameState.toPixels(polygon[(i + 3) % polygon.length]);
            // A cross of 0, a point on an edge line, counts as inside. With this sign the convex
            // square (0,0), (10,0), (10,10), (0,10) in that order accepts (5,5); its first edge
            // gives 5*10 - 0*5 = 50.
            int cross = (py - y) * (x2 - x) - (y2 - y) * (px - x);
            if (cross < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any nearby enemy that lies ahead makes the result false at once, no matter what was found
     * before. Enemies in states 2, 3, 4 and 9 are ignored.
     */
    static boolean hasEnemyBehind(Actor a) {
        boolean found = false;
        Actor b = Actor.lists[1];
        while (b != null) {
            // Only visible, live kind-6 actors count; disabled ones are not filtered out.
            if (b.kind != 6
                    || b.hidden
                    || b.health <= 0) {
                b = b.next;
                continue;
            }
            int dy = a.y - b.y;
            if (dy < 0) {
                dy = -dy;
            }
            // Both limits are inclusive: 3840 vertically and 5120 horizontally.
            if (dy <= 3840) {
                int dx = a.x - b.x;
                if (dx < 0) {
                    dx = -dx;
                }
                if (dx <= 5120) {
                    if (b.action != 2
                            && b.action != 9
                            && b.action != 3
                            && b.action != 4) {
                        // An enemy at exactly the actor's x counts as behind for either facing.
                        if (a.facing == 1 && a.x < b.x || a.facing == 0 && a.x > b.x) {
                            return false;
                        }
                        found = true;
                    }
                    b = b.next;
                    continue;
                }
                b = b.next;
                continue;
            }
            b = b.next;
        }
        return found;
    }

    /**
     * Tells whether a may move to a world point. For the player, blockReason records the cause: 0
     * for terrain, 1 for a zone scroll limit, 2 for a marker whose id goes to blockId.
     */
    static boolean tryMoveTo(Actor a, int worldX, int worldY, boolean withEnemyMarkers) {
        // The target is stored before any check, and a call with the stored target returns true
        // without running the checks.
        if (a.destX == worldX && a.destY == worldY) {
            return true;
        }
        a.destX = worldX;
        a.destY = worldY;
        // Only the hero with freeMove on, or in action 101, skips the terrain checks.
        if (!Actor.freeMove && a.action != 101
                || a != GameState.player) {
            // At or below groundZ the point must be walkable and not blocked. Above it only
            // walkability counts, and that check is waived during cinematics.
            if (a.height <= Actor.groundZ) {
                if (!GameState.isWalkable(GameState.toPixels(worldX), GameState.toPixels(worldY))
                        || GameState.isBlockedAt(GameState.toPixels(worldX), GameState.toPixels(worldY))) {
                    if (a == GameState.player) {
                        Actor.blockReason = 0;
                    }
                    return false;
                }
            } else {
                if (a.height > Actor.groundZ
                        && !GameState.isWalkable(GameState.toPixels(worldX), GameState.toPixels(worldY))
                        && !GameState.isCinematic()) {
                    if (a == GameState.player) {
                        Actor.blockReason = 0;
                    }
                    return false;
                }
            }
        }
        // Kind 5 may not pass the scroll limits in the direction of the global facingLeft flag;
        // e.g. with facingLeft set, any worldX below zoneMinX fails.
        if ((worldX < GameState.zoneMinX && Actor.facingLeft
                        || worldX > GameState.zoneMaxX && !Actor.facingLeft)
                && a.kind == 5) {
            if (a == GameState.player) {
                Actor.blockReason = 1;
            }
            return false;
        }
        if (worldY < 0) {
            return false;
        }
        // The lower limit is layerState[1][3] shifted left by 12 bits.
        if (worldY >= TileAnimation.layerState[1][3] << 4 << 8) {
            return false;
        }
        // Inside an active zone, kind 5 keeps 1792 units clear of the left and right edges. Top
        // and bottom are checked with no margin, and the edges themselves are allowed.
        if (GameState.zoneId != -1
                && a.kind == 5) {
            Actor zone = GameState.activeZone;
            if (zone != null) {
                if (worldX - 1792 < zone.bounds[0]) {
                    return false;
                }
                if (worldY < zone.bounds[1]) {
                    return false;
                }
                if (worldX + 1792 > zone.bounds[2]) {
                    return false;
                }
                if (worldY > zone.bounds[3]) {
                    return false;
                }
            }
        }
        // The first blocking marker that contains the point decides the result; later markers are
        // not checked.
        Actor s = Actor.lists[1];
        while (s != null) {
            if (!s.active) {
                s = s.next;
                continue;
            }
            // Markers block only with flag 0x1000 set: type 0 always, type 12 for kind 6 with
            // withEnemyMarkers, and type 13 for kinds 5 and 6 below its height.
            if (s.kind == 4
                    && (s.params[0] == 0
                    || s.params[0] == 12
                    && withEnemyMarkers
                    && a.kind == 6
                    || s.params[0] == 13
                    && (a.kind == 6
                    || a.kind == 5)
                    && s.params[7]
                    << 8 > a.height
                    + 25)
                    && (s.flags & 0x1000) != 0) {
                // A positive params[11] names an actor whose polygon is the blocking shape;
                // otherwise the marker's own bounds rectangle is used.
                if (s.params[11] > 0) {
                    if (insidePolygon(worldX, worldY, Actor.findActor(s.params[11]).polygon)) {
                        // params[12] of 1 lets an actor above groundZ through and returns true at
                        // once, skipping any remaining markers.
                        if (s.params[12] == 1
                                && a.height > Actor.groundZ) {
                            return true;
                        }
                        if (a == GameState.player) {
                            Actor.blockReason = 2;
                            Actor.blockId = s.id;
                        }
                        return false;
                    }
                } else if (Actor.pointInBounds(worldX, worldY, s.bounds)) {
                    if (s.params[12] == 1
                            && a.height > Actor.groundZ) {
                        return true;
                    }
                    if (a == GameState.player) {
                        Actor.blockReason = 2;
                        Actor.blockId = s.id;
                    }
                    return false;
                }
            }
            s = s.next;
        }
        return true;
    }
}
