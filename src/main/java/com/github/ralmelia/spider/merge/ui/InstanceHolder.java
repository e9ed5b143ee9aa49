/*
 * Holds one eagerly created ProxyDialogController shared through a volatile static field.
 */
package com.github.ralmelia.spider.merge.ui;

final class InstanceHolder {
    static volatile ProxyDialogController instance = new ProxyDialogController();
}
