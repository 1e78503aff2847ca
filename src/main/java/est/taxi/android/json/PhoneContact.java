/*
 * Plain serializable holder for a phone contact, with public fields and a few accessors around
 * them.
 */
package est.taxi.android.json;

import java.io.Serializable;

public class PhoneContact implements Serializable {

	public long id;
	public String name;
	public String phone;
	public String email;
	public boolean selected;
	public int type;
	
	/**
	 * Leaves every field at its Java default: null strings, 0 numbers and false.
	 */
	public PhoneContact() {
	
	}
	
	/**
	 * id and type are not set here and stay 0.
	 */
	public PhoneContact(String contactName, String contactPhone, String mail, boolean isSelected) {
		name = contactName;
		phone = contactPhone;
		selected = isSelected;
		email = mail;
	}

	public String getContactName() {
		return name;
	}

	public String getContactPhone() {
		return phone;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setIsSelected(boolean isSelected) {
		selected = isSelected;
	}

	public String getContactEmail() {
		return email;
	}
}
