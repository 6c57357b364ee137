package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

/**
 * One entry of Share_Activity's remote list of further targets.
 */
public class ShareTarget extends ServiceModel {

    public ShareTarget(String name, String icon, String url) {
        setName(name);
        setIcon(icon);
        setUrl(url);
    }
}
