package com.activeandroid;

/**
 * Stand-in for ActiveAndroid's Model (ActiveAndroid is served by no registry here): the base class
 * of the rows in model/*, which use nothing of it but the type.
 */
public abstract class Model {
}
