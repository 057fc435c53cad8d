/*
 * Event type with no fields; its instances carry no data.
 */
package us.renbenix.april.module.common.intent;

public class ResultEvent {

    public ResultEvent() {

    }
}
