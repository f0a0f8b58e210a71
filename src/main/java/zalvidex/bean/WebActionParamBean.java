package zalvidex.bean;

/**
 * The parameters of a web page's request: {"title": ..., "url": ...}.
 */
public class WebActionParamBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
