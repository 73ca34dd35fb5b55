// Stand-in for com.crashlytics.android.answers.Answers (also written com.b.a.a.a and a_2): keeps every
// event it is sent, in memory, in the order sent.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();

    public final List<AnswersEvent> events = new ArrayList<AnswersEvent>();
    // the analytics manager, which takes the predefined events
    public final Manager a_4 = new Manager();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        events.add(event);
    }

    // logInvite
    public void a(com.b.a.a.p event) {
        events.add(event);
    }

    public final class Manager {
        // onPredefined
        public void a(PredefinedEvent<?> event) {
            events.add(event);
        }
    }
}
