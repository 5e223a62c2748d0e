/*
 * Defines the action names used for in-app message broadcasts, and the table that turns push
 * message codes into notification ids and screens. Each NotificationCodes constant pairs a fixed
 * id, used both to post and to cancel its notification, with an optional route that the receiver
 * puts into the tap intent. A null route means the notification opens the activity without one.
 */
package cn.com.alretro.alretro;

import cn.com.alretro.alretro.react.AlretroReactActivity.Routes;

public class NotificationConstants {

    public static final String REMOTE_NOTIFICATION_EVENT = "notifications-remote-notification";
    public static final String MESSAGE_EVENT = "messaging-message";
    public static final String MESSAGE_EVENT_MAP_ACTIVITY = "messaging-message-map-activity";
    public static final String BAIDU_MESSAGE_EVENT = "baidu-messaging-message";
    /**
     * This is also the id of DefaultNotification, which any unknown or missing code falls back to.
     */
    public static final Integer DEFAULT_NOTIFICATION_ID = 1;

    /**
     * Ids run from 1 to 27 without repeats, so each code has its own notification slot and, on
     * Android O and above, its own channel. A new constant needs an unused id.
     */
    public static enum NotificationCodes {
        DefaultNotification(DEFAULT_NOTIFICATION_ID,null),
        HostParkingStarted(2,null),
        HostParkingEnded(3,null),
        HostReservationStarted(4,null),
        ParkingStarted(5,Routes.ActiveSession),
        ParkingEnded(6,Routes.SessionSummary),
        ReservationTimedOut(7,null),
        ReservationCancelled(8,null),
        CurrentParkIsGoingUnavailable(9,Routes.ActiveSession),
        SessionEndedInUnavailablePark(10,Routes.SessionSummary),
        MessageReceived(11,Routes.MessageView),
        AdminMessageReceived(12,Routes.MessageView),
        EmployeeSubscriptionCreated(13,Routes.EmployeeSubscriptionView),
        EmployeeSubscriptionUpdated(14,Routes.EmployeeSubscriptionView),
        BayMadeAvailableInGroup(15,null),
        OrganisationGroupInvite(16,null),
        WarningSessionRunning(17,Routes.WarningOpenSessionView),
        AutoEndSession(18,Routes.AutoEndSessionView),
        EmployeeSubscriptionWentUnavailable(19,Routes.SubscriptionListView),
        UnpaidEmployeeSubscription(20, Routes.SubscriptionListView),
        EmployeeSubscriptionPastDue(21, Routes.SubscriptionListView),
        LeaseEnded(22, Routes.SubscriptionListView),
        LeaseWentUnavailable(23, Routes.SubscriptionListView),
        LeasePastDue(24, Routes.SubscriptionListView),
        UnpaidLease(25, Routes.SubscriptionListView),
        UnpaidLeaseEnded(26, Routes.SubscriptionListView),
        LeaseCreated(27,null);

        private final Integer notificationId;
        private final Routes route;

        NotificationCodes(Integer notificationId, Routes route) {
            this.notificationId = notificationId;
            this.route = route;
        }

        public Routes getRoute() {
            return route;
        }

        public Integer getNotificationId() {
            return notificationId;
        }

        /**
         * A null code, or one that matches no constant name exactly (case included), gives
         * DefaultNotification.
         */
        public static NotificationCodes parseNotification(String code){
            try {
                // valueOf matches the exact constant name. For example, "ParkingStarted" gives id
                // 5 with route ActiveSession, while "parkingStarted" falls back to the default.
                return code == null ? DefaultNotification : valueOf(code);
            } catch (IllegalArgumentException e) {
                return DefaultNotification;
            }
        }
    }


}
