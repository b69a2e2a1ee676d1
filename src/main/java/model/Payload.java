package model;

/** Marks a value that a control message carries. */
public interface Payload {
}
