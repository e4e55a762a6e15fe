package io.ralvobex.wafiicr.wafii.Models;

/**
 * A phone contact. to_id stays empty until the server matches the number to a registered user.
 */
public class Contact {

    private String name = "";
    private String phone_number = "";
    /**
     * Empty means not matched yet; setTo_id fills it once the server matches the number.
     */
    private String to_id = "";

    public Contact(String name, String phone_number, String to_id) {
        this.name = name;
        this.phone_number = phone_number;
        this.to_id = to_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }
}
