/*
 * Holds an HTTP status code and body, filled through a builder that writes straight into one
 * instance.
 */
package net.melvoro.android.tasks;

public class HttpResponse {
    private int statusCode;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public static class Builder {
        private final HttpResponse httpResponse;

        public Builder() {
            httpResponse = new HttpResponse();
        }

        /**
         * Returns the same object the setters keep changing, so with calls made after build alter
         * an already built response.
         */
        public HttpResponse build() {
            return httpResponse;
        }

        public Builder withStatusCode(int statusCode) {
            httpResponse.statusCode = statusCode;
            return this;
        }

        public Builder withBody(String body) {
            httpResponse.body = body;
            return this;
        }
    }
}
