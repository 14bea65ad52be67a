// Stand-in for the KJChat emoji panel (org.kymjs.chat.bean.Emojicon), which is not published.
package org.kymjs.chat.bean;

/**
 * One item of the emoji page: the text it puts into the input box.
 */
public class Emojicon {

    private final String value;

    public Emojicon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
