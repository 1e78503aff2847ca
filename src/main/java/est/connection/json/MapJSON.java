/*
 * Wraps a JSONObject behind synchronized getters and setters that fall back to a default or null
 * when a value is absent or has the wrong type. Subclasses supply getJSONName, which is the
 * wrapping key in encodeJSON and the registry key in MapJSONFabric, and makeNew, the factory
 * MapJSONFabric calls. setJSON and mergeJSON run the makeCash hook afterwards so subclasses can
 * refresh derived state.
 */
package est.connection.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MapJSON{
	
	/**
	 * Null until setJSON or setObject runs; the getters that take a default return it in that
	 * case.
	 */
	protected JSONObject object;
	
	/**
	 * Text that is null or can't be parsed replaces the contents with an empty object rather than
	 * keeping the old ones.
	 */
	public synchronized void setJSON(String s){
		if ( s != null ){
			try {
				object = new JSONObject(s);
			} catch (JSONException e) {
				object = new JSONObject();
			}
		} else {
			object = new JSONObject();	
		}
		makeCash();
	}
	
	/**
	 * Returns the held object itself, so changes a caller makes reach this instance without
	 * makeCash running.
	 */
	public synchronized JSONObject getJSON(){
		return object;
	}
	
	/**
	 * Keeps the given object rather than copying it; null becomes an empty object.
	 */
	public synchronized void setJSON(JSONObject object){
		this.object = ( ( object != null )?object:(new JSONObject()) );
		makeCash();
	}
	
	/**
	 * Copies each key of obj over this one, and a key whose value is JSON null in obj is removed
	 * here. For example, {a:1,b:2} merged with {b:null,c:3} gives {a:1,c:3}. A key that fails is
	 * printed and skipped, and the remaining keys are still copied.
	 */
	public synchronized void mergeJSON(MapJSON obj){
		JSONObject src = obj.getJSON();
		Object o;
		Iterator<?> i = src.keys();
		String key;
		while ( i.hasNext() ){
			key = (String)i.next();
			try {
				if ( src.isNull(key) ){
					object.remove(key);
					continue;
				}
				o = src.get(key);
				if ( o instanceof Integer ){
					object.put(key, (Integer)o);
				} else if ( o instanceof Long ){
					object.put(key, (Long)o);
				} else if ( o instanceof Float ){
					object.put(key, (Float)o);
				} else if ( o instanceof Double ){
					object.put(key, (Double)o);
				} else if ( o instanceof String ){
					object.put(key, (String)o);
				} else {
					object.put(key, o);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		makeCash();
	}

	public synchronized String encodeJSON(){
		// Wraps the contents under the name, so the name "user" with {"x":1} gives
		// {"user":{"x":1}}; a null object gives {"user":{}}.
		return ( ( object != null )?( "{\"" + getJSONName() + "\":" + object.toString() + "}" ):( "{\"" + getJSONName() + "\":{}}" ) ); 
	}

	/**
	 * An empty hook run after setJSON and mergeJSON, but not after setObject, setAnyField or
	 * removeObject.
	 */
	protected synchronized void makeCash(){
	}
	
	public abstract String getJSONName();
	
	/**
	 * MapJSONFabric calls this on a registered instance to get a fresh one for each parsed object.
	 */
	public abstract MapJSON makeNew();

	public synchronized void setAnyField(String name,Object o){
		setObject( name , o );
	}

	public synchronized boolean isEmptyJSONObject(){
		return ((object == null)||(object.length() == 0));
	}

	public synchronized void removeObject(String objectName){
		object.remove(objectName);
	}
	
	//
	// ############
	// ############ Helpers to use in get|set block
	// ############
	//

	protected synchronized int getInt(String name,int def){
		int result = def;
		try{
			result = object.getInt(name);
		}catch(Exception e){
		}
		return result;
	}

	protected synchronized long getLong(String name,long def){
		long result = def;
		try{
			result = object.getLong(name);
		}catch(Exception e){
		}
		return result;
	}

	protected synchronized double getDouble(String name,double def){
		double result = def;
		try{
			result = object.getDouble(name);
		}catch(Exception e){
		}
		return result;
	}

	/**
	 * Returns the value as stored, which after MapJSONFabric parsing can be a MapJSON; it returns
	 * null when the key is absent.
	 */
	protected synchronized Object getObject(String name){
		Object result = null;
		try{
			result = object.get(name);
		}catch(JSONException e){	
		}
		return result;
	}

	/**
	 * Returns null when the key is absent or its value is not an array.
	 */
	protected synchronized JSONArray getArray(String name){
		JSONArray a = null;
		try{
			a = object.getJSONArray(name);
		}catch (Exception e) {
		}
		return a;
	}
	
	protected synchronized boolean getBoolean(String name,boolean d){
		boolean result = d;
		try{
			result = object.getBoolean(name);
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Creates the object on first use. A value that put rejects is dropped silently, leaving the
	 * field unchanged.
	 */
	protected synchronized void setObject(String name,Object o){
		if ( object == null ){
			object = new JSONObject();
		}
		
		try{
			object.put(name, o);
		}catch(Exception e){ }
	}
	
	/**
	 * Returns null for an absent key or JSON null. A stored Long is returned as is, and other
	 * numbers are narrowed with longValue, so 2.7 gives 2.
	 */
	protected synchronized Long getLong(String name){
		Long iResult;
		try {
			if ( object.isNull(name) ) {
				return null;
			}
			Object o = object.get(name);
			// Starting at null means a value that is not a number, such as a string, gives null.
			iResult = null;
			if (o == null) {
				iResult = null;
			} else if (o instanceof Long) {
				iResult = (Long) o;
			} else if (o instanceof Number) {
				iResult = ((Number) o).longValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			iResult = null;
		}
		return iResult;
	}
	
	/**
	 * Same pattern as getLong; a Long outside the int range wraps under intValue, so 4294967297
	 * gives 1.
	 */
	protected synchronized Integer getInteger(String name){
		Integer iResult;
		try {
			if ( object.isNull(name) ) {
				return null;
			}
			Object o = object.get(name);
			iResult = null;
			if (o == null) {
				iResult = null;
			} else if (o instanceof Integer) {
				iResult = (Integer) o;
			} else if (o instanceof Number) {
				iResult = ((Number) o).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			iResult = null;
		}
		return iResult;
	}
	
	/**
	 * Same pattern, with floatValue for non-Float numbers, so a stored Double loses precision.
	 */
	protected synchronized Float getFloat(String name){
		Float iResult;
		try {
			if ( object.isNull(name) ) {
				return null;
			}
			Object o = object.get(name);
			iResult = null;
			if (o == null) {
				iResult = null;
			} else if (o instanceof Float) {
				iResult = (Float) o;
			} else if (o instanceof Number) {
				iResult = ((Number) o).floatValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			iResult = null;
		}
		return iResult;
	}
	
	/**
	 * Same pattern, with doubleValue for non-Double numbers.
	 */
	protected synchronized Double getDouble(String name){
		Double iResult;
		try {
			if ( object.isNull(name) ) {
				return null;
			}
			Object o = object.get(name);
			iResult = null;
			if (o == null) {
				iResult = null;
			} else if (o instanceof Double) {
				iResult = (Double) o;
			} else if (o instanceof Number) {
				iResult = ((Number) o).doubleValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			iResult = null;
		}
		return iResult;
	}
	
	/**
	 * Returns null for an absent key or JSON null, or when getString fails.
	 */
	protected synchronized String getString(String name){
		String sResult = null;
		try{
			sResult = ( object.isNull( name )?null:object.getString( name ) );
		} catch(Exception e){
		}
		return sResult;
	}
	
	/**
	 * Because null maps to def, a key stored as JSON null also gives def.
	 */
	protected synchronized String getString(String name,String def){
		String result = getString(name);
		if ( result == null ){
			result = def;
		}
		return result;
	}
	
	/**
	 * Built on the nullable getFloat, so an absent, null or non-numeric value gives def.
	 */
	protected synchronized float getFloat(String name,float def){
		Float result = getFloat(name);
		if ( result == null ){
			return def;
		}
		return result.floatValue();
	}
	
}
