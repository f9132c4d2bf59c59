package me.fizz;

/**
 * A list containing the various states of the scoreboard.
 * 	<ul>
 * 	<li>{@link #LEADERBOARD}</li>
 * 	<li>{@link #BASIC_STATS}</li>
 * 	<li>{@link #FULL_STATS}</li>
 * 	<li>{@link #RANK}</li>
 * 	</ul>
 */
public enum ScoreboardMode {

	/**
	 * Declaration order sets ordinal(): BASIC_STATS is 0 and RANK is 3.
	 */
	BASIC_STATS,
	FULL_STATS,
	LEADERBOARD,
	RANK;

}
