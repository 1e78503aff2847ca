/*
 * A policy asked through needReconnect, which returns a yes-or-no answer.
 */
package est.connection.interfaces;

public interface IReconnectLogic {
	boolean needReconnect();
}
