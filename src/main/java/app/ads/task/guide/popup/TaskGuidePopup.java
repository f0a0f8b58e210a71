package app.ads.task.guide.popup;

/**
 * The task guide popup. MotivationalTaskManager keeps a reference to one; nothing creates it yet.
 */
public class TaskGuidePopup {
}
