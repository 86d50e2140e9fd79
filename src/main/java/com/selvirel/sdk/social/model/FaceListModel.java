/*
 * Response holding one page of entries: Data pairs a Pager, which reports the page position and
 * whether more pages follow, with a list of Items. Each item carries an id, an Author, a title and
 * a list of ImageItemModel images. Nothing here fills in defaults, so any field or list that is
 * never set stays null.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.ImageItemModel;
import java.util.List;

public class FaceListModel extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload under data. The items list can be null as well as empty, so a reader has to handle
     * both before iterating.
     */
    public static class Data {
        private Pager pager;
        private List<Items> items;

        public Pager getPager() {
            return pager;
        }

        public void setPager(Pager pager) {
            this.pager = pager;
        }

        public List<Items> getItems() {
            return items;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }
    
        public static class Items {
            private String id;
            private Author author;
            private String title;
            /**
             * May be null or empty. The list is returned as held, not copied.
             */
            private List<ImageItemModel> images;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Author getAuthor() {
                return author;
            }

            public void setAuthor(Author author) {
                this.author = author;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<ImageItemModel> getImages() {
                return images;
            }

            public void setImages(List<ImageItemModel> images) {
                this.images = images;
            }
        }
    }

}
