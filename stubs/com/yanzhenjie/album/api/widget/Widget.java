// Stand-in for Album 2.1.3 (com.yanzhenjie.album), a support-library build that this AndroidX app
// can't link. How an Album screen looks: its title.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget {

    private final String title;

    private Widget(String title) {
        this.title = title;
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String title;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Widget build() {
            return new Widget(title);
        }
    }
}
