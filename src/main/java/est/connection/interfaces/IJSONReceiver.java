/*
 * A callback that takes text strings, with separate entry points for requests and answers.
 */
package est.connection.interfaces;

public interface IJSONReceiver {
	void incomingRequest(String request);
	void incomingAnswer(String answer);
}
