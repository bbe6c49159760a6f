/*
 * Starts an activity chosen by the subclass each time the screen turns off. onReceive checks the
 * broadcast action, and only SCREEN_OFF leads to the abstract getActivityClass being called. The
 * chosen activity is then launched from the receiver's context.
 */
package com.seltaren.eezyandroidlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>   EezyScreenReceiver est un abstract déclanchant une activité survenant lors de la mise en veille de
 *  l'écran.</p>
 *
 *            <strong>Que fait cette classe ?</strong>
 * <p>Cette classe fait gerer la possibilité d'un cycle multi-activité après une mise en veille écran. L'utilisateur
 * pourra ainsi arriver automatiquement à une autre page dès que l'écran est éteint.</p>

 *              <strong>Pourquoi l'utiliser?</strong>
 * <p>Cette classe est nécessaire au fonctionement de l'enchainement d'activités dans un mode kiosk.</p>
 *
 * <strong>Comment l'utiliser?</strong>
 *
 * <p>Rajouter le bloc du dessous a l'interieur de la balise &lt;application&gt; dans le manifest <i>AndroidManifest.xml</i> </p>
 * {@code
 * <receiver
 * android:name="com.seltaren.eezyandroidlib.receiver.EezyScreenReceiver"
 * android:enabled="true"
 * android:exported="true"
 * android:label="ScreenEventReceiver">
 * <intent-filter>
 * <action android:name="android.intent.action.SCREEN_OFF" />
 * <action android:name="android.intent.action.SCREEN_ON" />
 * </intent-filter>
 * </receiver>
 *}
 */
public abstract class EezyScreenReceiver extends BroadcastReceiver {


    /**
     * Quand l' ecran s'eteint, le receiver se lance automatiquement.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A null action, SCREEN_ON, or any other action never reaches the launch branch, so the
        // receiver does nothing for it.
        if(action != null && Intent.ACTION_SCREEN_ON.equals(action)) {
            // Rien à faire quand l'écran s'allume
        } else {
            if(action != null && Intent.ACTION_SCREEN_OFF.equals(action)) {

                // Quand l'écran s'eteint, une nouvelle activité doit se lancer

                Intent nextActivity = new Intent();

                // Nouvelle activité lancée en dehors d'une activité existante.
                nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // getActivityClass is called again on every SCREEN_OFF, so a subclass may return a
                // different activity each time. A receiver context has no activity task, which is
                // why the intent carries FLAG_ACTIVITY_NEW_TASK.
                nextActivity.setClass(context, getActivityClass());

                // Envoie l'intent permettant de recevoir la classe de l'activité à déclancher.
                context.startActivity(nextActivity);
            }
        }
    }

    /**
     * Fonction permetant de déclancher une activité au moment de de la mise en veille de l'écran.
     * @return la classe de l'activité
     */

    protected abstract Class getActivityClass();
}
