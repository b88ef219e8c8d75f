// Stand-in for the JMessage IM SDK's conversation (cn.jpush.im.android.api.model): one chat of the signed-in user.
package cn.jpush.im.android.api.model;

public class Conversation {
    private final String title;

    public Conversation(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
