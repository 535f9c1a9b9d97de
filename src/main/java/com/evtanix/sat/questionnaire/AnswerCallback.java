/*
 * Receives whether every question currently has a valid answer.
 */
package com.evtanix.sat.questionnaire;

interface AnswerCallback {
    void onValidityChanged(boolean allAnswered);
}
