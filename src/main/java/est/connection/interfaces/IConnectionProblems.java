/*
 * A callback with one method, connectionLost, that takes no arguments.
 */
package est.connection.interfaces;

public interface IConnectionProblems {
	void connectionLost();
}
