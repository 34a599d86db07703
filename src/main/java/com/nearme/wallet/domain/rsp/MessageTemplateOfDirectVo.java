/*
 * Carries one plain-text message, its id, title and content, as protostuff fields 1 to 3. Equality
 * covers all three values.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A plain text message.
 */
public class MessageTemplateOfDirectVo implements Serializable {
    @Tag(1)
    private Long id;
    @Tag(2)
    private String title;
    @Tag(3)
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageTemplateOfDirectVo)) {
            return false;
        }
        MessageTemplateOfDirectVo that = (MessageTemplateOfDirectVo) o;
        // Objects.equals lets null fields match, so two messages with no title and the same id and
        // content are equal.
        return Objects.equals(id, that.id) && Objects.equals(title, that.title) && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, content);
    }

    @Override
    public String toString() {
        return "MessageTemplateOfDirectVo{" + "id=" + id + ", " + "title=" + title + ", " + "content=" + content + "}";
    }
}
