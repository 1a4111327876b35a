package me.belviria.xprank;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs console lines on the stand-in server, as a person would. */
public class XpRankTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects everything the server prints, including the console logger's lines, since both go
	 * through print.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	
	/** Runs the lines, starting the server again after a stop, and returns what they printed. */
	private String run(String... lines) throws Exception
	{
		// A null server means none has been built yet or the last one stopped; the new one reuses
		// the same root folder, so the database file carries over.
		if(server == null)
			server = new Server(folder.getRoot(), new PrintStream(out, true));
		out.reset();
		for(String line : lines)
			if(!server.run(line))
				server = null;
		return out.toString();
	}
	
	@Test
	public void ownRankFollowsXp() throws Exception
	{
		assertTrue(run("join Steve", "as Steve xpRank").contains("You need to earn some xp to get a rank"));
		assertTrue(run("xp Steve 40", "as Steve xpRank").contains("[to Steve] Steve level: 2 xp: 40 rank: 1/1"));
		assertTrue(run("xp Steve 20", "as Steve xpRank").contains("Steve level: 3 xp: 60 rank: 1/1"));
		assertEquals("This command can only be used in game.\n/xpRank [player | top [n] | online [n] | help | debug | destroyDatabase | generate n]\n", run("xpRank"));
	}
	
	@Test
	public void otherPlayerAndHelp() throws Exception
	{
		// The name is lower-cased before the lookup, so ALEX finds Alex; 5 xp is level 0, below
		// Steve's 90, so Alex ranks 2/2.
		assertTrue(run("join Alex", "xp Alex 5", "join Steve", "xp Steve 90", "as Steve xpRank ALEX").contains("[to Steve] Alex level: 0 xp: 5 rank: 2/2"));
		assertEquals("nobody is not in the database.\n", run("xpRank nobody"));
		assertTrue(run("xpRank help").contains("XpRank v1.0"));
	}
	
	@Test
	public void topListAndItsLength() throws Exception
	{
		run("xpRank generate 20");
		assertEquals("Top 2/20 players:\n1. Captainsparklez0 level: 20 xp: 6\n2. Captainsparklez1 level: 20 xp: 6\n", run("xpRank top 2"));
		assertEquals("abc is not a valid number\nThat number is too large. Maximum: 100\nThe number must be a positive value\n", run("xpRank top abc", "xpRank top 101", "xpRank top 0"));
	}
	
	@Test
	public void onlineListHasOnlyOnlinePlayers() throws Exception
	{
		run("xpRank generate 10");
		assertEquals("There is no players online\n", run("xpRank online"));
		// Alex quits before the list is asked for, so only Steve is online and listed.
		assertEquals("Top 10/1 online players:\n1. Steve level: 0 xp: 3\n", run("join Steve", "xp Steve 3", "join Alex", "xp Alex 9", "quit Alex", "xpRank online"));
	}
	
	@Test
	public void generateIsConsoleOnlyAndAddsEachPlayerOnce() throws Exception
	{
		assertTrue(run("xpRank generate 20", "xpRank generate 20", "xpRank top 1").contains("Top 1/20 players:"));
		assertEquals("[to Steve] This is a console ONLY command!\n", run("join Steve", "as Steve xpRank generate 20"));
	}
	
	@Test
	public void destroyDatabaseKeepsBackupAndOnlinePlayers() throws Exception
	{
		run("xpRank generate 10", "join Steve", "xp Steve 40", "join Admin op");
		assertTrue(run("as Steve xpRank destroyDatabase").contains("You don't have permission to do that."));
		assertTrue(run("as Admin xpRank destroyDatabase").contains("The database has been wiped. Backup: XpRankPlayers-"));
		// Counts the files in the plug-in folder, which the backup from the wipe adds to.
		assertEquals(2, new File(folder.getRoot(), "XpRank").list().length);
		assertTrue(run("xpRank top").contains("Top 10/2 players:\n1. Steve level: 2 xp: 40\n2. Admin"));
	}
	
	@Test
	public void dataOutlivesRestart() throws Exception
	{
		// stop makes run drop the server, so the next call starts a new one on the same folder.
		run("join Steve", "xp Steve 40", "stop");
		assertTrue(run("xpRank Steve").contains("Steve level: 2 xp: 40 rank: 1/1"));
	}
	
	@Test
	public void debugTogglesConsoleLines() throws Exception
	{
		assertEquals("[to Steve] You don't have permission to do that.\n", run("join Steve", "as Steve xpRank debug"));
		// With debug on, the listener's line prints first, then updatePlayer's save line, then the
		// lookup's result; all carry the [XpRank] prefix.
		assertEquals("Debug output has been enabled in the console.\n[XpRank] Steve got 5 xp\n[XpRank] Saved Steve: level 0, xp 5\nSteve level: 0 xp: 5 rank: 1/1\n", run("xpRank debug", "xp Steve 5", "xpRank Steve"));
		// The second toggle turns debug off, and the xp adds up: 5 + 5 = 10.
		assertEquals("Debug output has been disabled in the console.\nSteve level: 0 xp: 10 rank: 1/1\n", run("xpRank debug", "xp Steve 5", "xpRank Steve"));
	}
}
