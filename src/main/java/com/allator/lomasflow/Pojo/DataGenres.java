package com.allator.lomasflow.Pojo;

// Response type named by API; nothing reads it yet, so it has no fields.
public class DataGenres {
}
