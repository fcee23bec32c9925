/*
 * Holds reading history in groups: each DataBean has a during label and its books. Each book
 * carries fields parsed from the response plus its own during, the only field here with a setter,
 * so a book lifted out of its group can still show its period.
 */
package cn.com.belterix.sunreading.bean;

import java.util.List;

/**
 * 我的阅历：按时间段分组的图书。status 0 待确认，1 已通过，2 未通过，3 在线阅读
 */
public class ExperienceResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String during;
        private List<DetailsBean> details;

        public String getDuring() {
            return during;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public static class DetailsBean {
            private String name;
            private String cover;
            private int word_count;
            private int status;
            /**
             * 不是服务器字段，列表拆分时填入所属时间段
             */
            private String during;

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }

            public int getWord_count() {
                return word_count;
            }

            public int getStatus() {
                return status;
            }

            public String getDuring() {
                return during;
            }

            public void setDuring(String during) {
                this.during = during;
            }
        }
    }
}
