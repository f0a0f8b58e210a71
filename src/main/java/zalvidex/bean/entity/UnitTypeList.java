package zalvidex.bean.entity;

import java.util.List;

/**
 * The server's ad types per ad position.
 */
public class UnitTypeList {

    public List<UnitTypeListBean> unitTypeList;

    public List<UnitTypeListBean> getUnitTypeList() {
        return unitTypeList;
    }

    /** One position: its ad types and its video ad types, each a comma-separated list. */
    public static class UnitTypeListBean {
        public String adPosition;
        public String typeList;
        public String videoTypeAdList;

        public String getAdPosition() {
            return adPosition;
        }

        public String getTypeList() {
            return typeList;
        }

        public String getVideoTypeAdList() {
            return videoTypeAdList;
        }
    }
}
