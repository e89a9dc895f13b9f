/*
 * Walks through CloseViewManager usage with two host classes. They register dialogs either
 * untagged or tagged with their own toString().
 */
package com.talvavia.snake.lib.widget.viewclose;

/*
 * 示例：
 * 一般情况下，只添加，不删除、不close单个，通过close(String tag)将tag相同的全部关闭。
 * 也可以通过close(Class)关闭某一类IViewClose。
 */

public class CloseViewSapmle {

    public static void test() {
        View1 mainView1 = new View1();
        View2 mainView2 = new View2();
        mainView1.showDialog1();
        mainView1.showDialog2();
        mainView2.showDialog1();
        mainView2.showDialog2();
        // Trace: View1 registered both dialogs untagged, so this call closes nothing. The next
        // call closes only mainView2's tagged Dialog2. The last closes both Dialog1 instances by
        // class, leaving View1's untagged Dialog2 registered.
        mainView1.hideAllBelongView1();
        mainView2.hideAllBelongView2();
        mainView2.hideAllDialog1();
    }

    public static class View1 {
        public void showDialog1() {
            CloseViewManager.add(new Dialog1());
        }

        public void showDialog2() {
            CloseViewManager.add(new Dialog2());
        }

        public void hideAllBelongView1() {
            // Matches only entries tagged with this object's toString(), which View1 never adds.
            CloseViewManager.close(this.toString());
        }
    }

    public static class View2 {
        public void showDialog2() {
            CloseViewManager.add(this.toString(), new Dialog2());
        }

        public void showDialog1() {
            CloseViewManager.add(new Dialog1());
        }

        public void hideAllBelongView2() {
            CloseViewManager.close(this.toString());
        }

        public void hideAllDialog1() {
            CloseViewManager.close(Dialog1.class);
        }
    }


    private static class Dialog1 implements IViewClose {

        @Override
        public void close() {
            // 关闭dialog逻辑
        }
    }

    private static class Dialog2 implements IViewClose {

        @Override
        public void close() {
        }
    }
}
