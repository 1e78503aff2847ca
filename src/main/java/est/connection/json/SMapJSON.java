/*
 * Makes MapJSON serializable. MapJSON itself is not Serializable, so its object field is not
 * written; writeObject instead stores the JSON text in mJsonSerializableObject. readObject
 * restores it through setJSON, which also runs makeCash, then clears the text.
 */
package est.connection.json;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class SMapJSON extends MapJSON implements Serializable {

	protected String mJsonSerializableObject;

	private void writeObject(ObjectOutputStream out) throws IOException {
		if (getJSON() != null) {
			mJsonSerializableObject = getJSON().toString();
		} else {
			mJsonSerializableObject = null;
		}
		out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (mJsonSerializableObject != null) {
			setJSON(mJsonSerializableObject);
		}
		mJsonSerializableObject = null;
	}
	
}
