package zalvidex.bean;

/**
 * The app's own image ad (app config "defaultAd"): the picture and the page it opens.
 */
public class DefaultAdBean {
    public String imgUrl;
    public String adUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
