/*
 * Plain public pair of a display name and an integer code, with no validation.
 */
package app.model;

public class NamedCode {

    public String name;
    public int code;

    public NamedCode(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
