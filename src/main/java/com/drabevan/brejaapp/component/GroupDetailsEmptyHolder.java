/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.drabevan.brejaapp.component;

class GroupDetailsEmptyHolder {

}
