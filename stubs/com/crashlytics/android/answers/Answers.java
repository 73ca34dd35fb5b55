// Stand-in for com.crashlytics.android.answers.Answers: keeps every event it is sent, in memory, in
// the order sent.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();

    public final List<AnswersEvent> events = new ArrayList<AnswersEvent>();
    // the analytics manager, which takes the predefined events
    public final Manager analyticsManager = new Manager();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
    }

    public void logInvite(InviteEvent event) {
        events.add(event);
    }

    public final class Manager {
        public void onPredefined(PredefinedEvent<?> event) {
            events.add(event);
        }
    }
}
