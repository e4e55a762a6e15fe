package io.ralvobex.wafiicr.wafii.Models;

/**
 * One row of the profile and settings list; the id picks the row's icon.
 */
public class Settings {

    /**
     * The id is a string, so rows are matched with equals, for example "2".
     */
    private String id = "";
    private String name = "";

    public Settings(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
