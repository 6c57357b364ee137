package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

/**
 * One service of the remote list (api_nm, api_url, api_icn); Gson stores lists of it in shared
 * preferences.
 */
public class ServiceModel {
    private String name;
    private String url;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The URL of the service's icon. */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
