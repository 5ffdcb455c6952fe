/*
 * Callback that receives the int position of the bib an action applies to.
 */
package com.selsanex.listeners;

public interface OnBibActionListener
{
    void OnBibAction(int position);
}
