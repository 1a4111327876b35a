package lib.PatPeter;

import java.io.File;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/** Stand-in for PatPeter's SQLite wrapper, which no registry serves: opens location/name.db with sqlite-jdbc. */
public class SQLite
{
	private final Logger log;
	private final String prefix;
	private final Connection connection;

	public SQLite(Logger log, String prefix, String name, String location)
	{
		this.log = log;
		this.prefix = prefix;
		new File(location).mkdirs();
		try { connection = DriverManager.getConnection("jdbc:sqlite:" + new File(location, name + ".db").getPath()); }
		catch (SQLException e) { throw new IllegalStateException(e); }
	}

	/** Runs a query with values for its ?s; returns the rows it gives, or null when it fails, which is logged. */
	public List<Object[]> query(String query, Object... values)
	{
		try (PreparedStatement statement = connection.prepareStatement(query))
		{
			for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
			List<Object[]> rows = new ArrayList<>();
			if (statement.execute())
				for (ResultSet result = statement.getResultSet(); result.next(); rows.add(row(result)));
			return rows;
		}
		catch (SQLException e) { log.warning(prefix + e.getMessage()); return null; }
	}

	private static Object[] row(ResultSet result) throws SQLException
	{
		Object[] row = new Object[result.getMetaData().getColumnCount()];
		for (int i = 0; i < row.length; i++) row[i] = result.getObject(i + 1);
		return row;
	}

	public void close()
	{
		try { connection.close(); }
		catch (SQLException e) { log.warning(prefix + e.getMessage()); }
	}
}
