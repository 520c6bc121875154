package cn.welrefen.tuohong.bean.cloud;

import java.util.List;

/**
 * One page of the product list, with the filter groups the matching products offer.
 */
public class ProductListBean extends BaseBean {

    private List<DataBean> data;
    private List<FiltersBean> filters;

    public List<DataBean> getData() {
        return data;
    }

    public List<FiltersBean> getFilters() {
        return filters;
    }

    public static class DataBean {
        private int product_id;
        private String name;
        private String image;
        private String price_format;

        public int getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPrice_format() {
            return price_format;
        }
    }

    /**
     * A filter group: type is manufacturer, attribute, option or variant.
     */
    public static class FiltersBean {
        private String type;
        private String name;
        private List<ValuesBean> values;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        /**
         * value is what the list request sends back for this choice.
         */
        public static class ValuesBean {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
