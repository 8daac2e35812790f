/**
 * Drives enemy-side actors against the hero held in GameState.player. setAction forces a timed
 * state, and isInRange tests the horizontal distance band chosen by params[20]. steerTowardHero
 * sets speeds toward the hero and picks an idle state or walking animation, the latter through
 * setCommand. setCommand picks the animation by facing and zeroes speed for non-moving animations.
 * updateBattlezones marks an actor done, may close the active zone in GameState and may start
 * cinematics through ScriptCommands.
 */
public final class UnitAi {

    /**
     * Stops the actor for every kind, but only kind 6 actors take the new state for duration ms;
     * any existing path is cleared before the state change.
     */
    public static void setAction(Actor a, int state, int duration) {
        a.stop();
        if (a.kind != 6) {
            return;
        }
        a.commandSet = true;
        a.timer = duration;
        if (a.path != null) {
            a.clearPath();
        }
        a.setState(state);
    }

    /**
     * Only horizontal distance to the player counts, and every bound is strict. Band 0 is 0 to
     * 15360 exclusive, band 1 is 12800 to 30720, band 2 is 23040 to 38400. Dead actors and other
     * params[20] values give false. E.g. a distance of 16000 passes only band 1.
     */
    static boolean isInRange(Actor a) {
        if (!a.isAlive()) {
            return false;
        }
        switch (a.params[20]) {
            case 0: {
                return (a.x - GameState.player.x < 0
                        ? -(a.x - GameState.player.x)
                        : a.x - GameState.player.x) < 0x3c00
                        && (a.x - GameState.player.x < 0 ? -(a.x - GameState.player.x) : a.x - GameState.player.x)
                        > 0;
            }
            case 1: {
                return (a.x - GameState.player.x < 0
                        ? -(a.x - GameState.player.x)
                        : a.x - GameState.player.x) < 0x7800
                        && (a.x - GameState.player.x < 0 ? -(a.x - GameState.player.x) : a.x - GameState.player.x)
                        > 0x3200;
            }
            case 2: {
                return (a.x - GameState.player.x < 0
                        ? -(a.x - GameState.player.x)
                        : a.x - GameState.player.x) < 38400
                        && (a.x - GameState.player.x < 0 ? -(a.x - GameState.player.x) : a.x - GameState.player.x)
                        > 0x5a00;
            }
        }
        return false;
    }

    /**
     * Speeds are only recomputed once waitTimer has run out; while it is positive the previous
     * speeds stay and heading stays -1.
     */
    static void steerTowardHero(Actor a) {
        int heading = -1;
        if (a.waitTimer <= 0) {
            // Dead zones of 3840 horizontally and 1280 vertically; e.g. an actor 5000 left of the
            // player gets heading 3 and speedX params[26].
            if (a.x < GameState.player.x - 3840) {
                heading = 3;
                a.speedX = a.params[26];
            } else if (a.x > GameState.player.x + 3840) {
                heading = 2;
                a.speedX = -a.params[26];
            } else {
                a.speedX = 0;
            }
            if (a.y > GameState.player.y + 1280) {
                a.speedY = -a.params[26];
            } else if (a.y < GameState.player.y - 1280) {
                a.speedY = a.params[26];
            } else {
                a.speedY = 0;
            }
        }
        MonsterAi.setDirection(a, heading);
        // The actor goes idle in state 100 only when both speeds are zero and it is not waiting;
        // otherwise it plays command 7.
        if (a.speedY == 0 && a.speedX == 0 && a.waitTimer <= 0) {
            a.stop();
            a.setState(100);
        } else {
            setCommand(a, 7);
        }
    }

    /**
     * Marks this actor done and then, checking only live actors of kinds 6, 8 and 31, clears the
     * current zone when no other actor still belongs to it, and starts the actor's next cinematic
     * when no other actor still waits for it. Kind 6 keeps its zone and cinematic in params[21]
     * and [22], kind 31 in params[0] and [1], kind 8 in params[0] and [10].
     */
    static void updateBattlezones(Actor a) {
        boolean canStartCinematic = true;
        boolean canDisable = true;
        for (Actor b = Actor.lists[1]; b != null; b = b.next) {
            // Only actors not yet marked done block the checks, and a itself is skipped.
            if (b.kind != 6 && b.kind != 8 && b.kind != 31 || b.done || b == a) {
                continue;
            }
            // An actor of kind 8 matches neither branch, so for it the method only sets done.
            if (a.kind == 6) {
                if (b.kind == 31 && b.params[0] == a.params[21]
                        || b.kind == 6 && b.params[21] == a.params[21]
                        || b.kind == 8 && b.params[0] == a.params[21]) {
                    canDisable = false;
                }
                if (b.kind == 6 && b.params[22] == a.params[22]
                        || b.kind == 8 && b.params[10] == a.params[22]
                        || b.kind == 31 && b.params[1] == a.params[22]) {
                    canStartCinematic = false;
                }
            } else if (a.kind == 31) {
                if (b.kind == 31 && b.params[0] == a.params[0]
                        || b.kind == 6 && b.params[21] == a.params[0]
                        || b.kind == 8 && b.params[0] == a.params[0]) {
                    canDisable = false;
                }
                if (b.kind == 6 && b.params[22] == a.params[1]
                        || b.kind == 8 && b.params[10] == a.params[1]
                        || b.kind == 31 && b.params[1] == a.params[1]) {
                    canStartCinematic = false;
                }
            }
        }
        if (a.kind == 6) {
            // The zone is closed even when a's zone id differs from the current one; only a's id
            // being NONE or no zone being active stops it.
            if (canDisable && a.params[21] != Actor.NONE && GameState.zoneId != -1) {
                if (a.params[21] != GameState.zoneId && a.params[21] != -1) {
                    new StringBuffer().append("Battlezone ").append(GameState.zoneId)
                            .append("  is not the same as enemy battlezone ").append(a.params[21]);
                }
                new StringBuffer().append("Disabling battlezone ").append(a.params[21]);
                Actor zone = GameState.activeZone;
                if (zone != null) {
                    // The zone's own cinematic is params[0], run with params[1] as the other
                    // argument.
                    if (zone.params[0] != -1 && zone.params[0] != Actor.NONE) {
                        ScriptCommands.executeCommand(100, zone.params[1], zone.params[0], -1, -1);
                    }
                    zone.refresh();
                    GameState.needsRefresh = true;
                }
                GameState.activeZone = null;
                GameState.zoneId = -1;
                Actor.zoneState = 0;
            }
            if (canStartCinematic && a.params[22] != -1 && a.params[22] != Actor.NONE) {
                ScriptCommands.executeCommand(100, a.params[27], a.params[22], -1, -1);
            }
        } else if (a.kind == 31) {
            if (canDisable && a.params[0] != Actor.NONE && GameState.zoneId != -1) {
                if (a.params[0] != GameState.zoneId && a.params[0] != -1) {
                    new StringBuffer().append("Battlezone ").append(GameState.zoneId)
                            .append("  is not the same as enemy battlezone ").append(a.params[0]);
                }
                new StringBuffer().append("Disabling battlezone ").append(a.params[0]);
                Actor zone = GameState.activeZone;
                if (zone != null) {
                    if (zone.params[0] != -1 && zone.params[0] != Actor.NONE) {
                        ScriptCommands.executeCommand(100, zone.params[1], zone.params[0], -1, -1);
                    }
                    zone.refresh();
                    GameState.needsRefresh = true;
                }
                GameState.activeZone = null;
                GameState.zoneId = -1;
                Actor.zoneState = 0;
            }
            if (canStartCinematic && a.params[1] != -1 && a.params[1] != Actor.NONE) {
                // Kind 31 passes 1 where kind 6 passes its params[27].
                ScriptCommands.executeCommand(100, 1, a.params[1], -1, -1);
            }
        }
        // Once done, this actor no longer counts in later calls for other actors.
        a.done = true;
    }

    /**
     * Facing 1 uses the animation one above the command, played once when playOnce is set and
     * looped otherwise. Command 55 always restarts from frame 0.
     */
    static void setCommand(Actor a, int command) {
        if (a.playOnce) {
            a.animation.play(command + (a.facing == 1 ? 1 : 0), 1);
        } else {
            a.animation.play(command + (a.facing == 1 ? 1 : 0), -1);
        }
        if (command == 55) {
            a.animation.seek(0);
        }
        // Speeds survive only for the listed animation indices. Command 7 from steerTowardHero
        // requests 7 or 8, both listed, so its speeds stay whenever that index is the one read
        // back.
        int anim = a.animation.animIndex;
        if (anim != 4
                && anim != 5
                && anim != 9
                && anim != 3
                && anim != 6
                && anim != 10
                && anim != 7
                && anim != 8
                && anim != 98
                && anim != 99
                && anim != 113
                && anim != 114
                && anim != 107
                && anim != 108) {
            a.speedY = 0;
            a.speedX = 0;
        }
    }
}
