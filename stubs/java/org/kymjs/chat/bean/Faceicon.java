// Stand-in for the KJChat emoji panel (org.kymjs.chat.bean.Faceicon), which is not published.
package org.kymjs.chat.bean;

/**
 * One image face of a category page: the file it is shown from.
 */
public class Faceicon {

    private final String path;

    public Faceicon(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
