/**
 * Holds one score as a static integer, shared with no instance needed.
 */
final class PlayerStats
{
    static int score;
}
