/*
 * A unit of work run against an IFactReceiver; each Fact class here implements it.
 */
package est.connection.interfaces;

public interface IFact {
	void doTheBest(IFactReceiver doLogic);
}
